/*
 * Checks the complete operation of democratic-recommendation preparation. It refuses bills that
 * are not pending or that lack a form, candidates or conclusions. On a pending bill it sets the
 * statuses, joins the attachment names and marks which candidates follow an organisation process.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class DemRecPreCompleteOpTest {

    /**
     * Reads a flag from every sub-entry row of the bill's first card and joins them with spaces;
     * with no rows the result is an empty string.
     */
    private static String processFlags(JSONObject bill, String card, String entry, String flag) {
        return bill.getJSONArray(card).getJSONObject(0).getJSONArray(entry).stream()
                .map(row -> ((JSONObject) row).getString(flag)).reduce((a, b) -> a + " " + b).orElse("");
    }

    @Test
    void j48CompletingMarksThePendingBillAndSavesItsOrganisationProcessAndAttachmentText() {
        JSONObject out = job("J48-demrecpre-complete.json");
        assertEquals(List.of("2 Error: 仅待处理的单据允许完成民主推荐。"), messages(out));
        JSONObject bill = row(out, "soecadm_demrecpre", 1);
        // Attachment file names are joined into the text field with the Chinese enumeration comma.
        assertEquals("B B 推荐票.pdf、会议纪要.docx", bill.getString("demrecstatus") + " " + bill.getString("billstatus") + " "
                + bill.getString("attachtext"));
        // 员工所在组织有组织流程的人选走组织流程
        assertEquals("true false", processFlags(bill, "soecadm_meetrecpjcard", "mrecsubentry", "misprocess"));
        assertEquals("true false", processFlags(bill, "soecadm_recrescard", "rrecsubentry", "risprocess"));
        // Only the first candidate gets an organisation-process row, which records the form, bill
        // 1, employee 5001 and process 81.
        assertEquals(1, table(out, "soecadm_orgprocessdata").size());
        JSONObject data = table(out, "soecadm_orgprocessdata").getJSONObject(0);
        assertEquals("soecadm_demrecpre 1 5001 81", data.getString("formid") + " " + data.getString("billid") + " "
                + data.getString("employee") + " " + data.getString("orgprocess"));
        assertNull(row(out, "soecadm_demrecpre", 2).get("attachtext"));
    }

    @Test
    void completionNeedsAFormCandidatesAndConclusionsAndOtherRulesTakeNoOrganisationProcess() {
        // Config rule 1 is stored, and employee 5001's primary org 3011 has boid 3001, the org of
        // process 81. Even so, bill 1's talk candidate gets false and no process row is written.
        JSONObject out = run("{store:{soecadm_appconfig:[{orgprocessrule:'1'}],soecadm_orgprocess:[{id:81,adminorg:{id:3001}}],"
                + "hrpi_empposorgrel:[{id:91,employee:{id:5001},businessstatus:'1',isprimary:'1',adminorg:{id:3011,boid:3001}}]},"
                + "entity:'soecadm_demrecpre',operation:'complete',operationName:'完成',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.apprempre.DemRecPreCompleteOp'],bills:["
                + "{id:1,demrecstatus:'A',demrectypetalk:true,soecadm_talkrecpjcard:[{trecsubentry:[{tappremperson:{id:701,employee:{id:5001}}}]}]},"
                + "{id:2,demrectypemeet:false,demrectypetalk:false},"
                + "{id:3,demrectypemeet:true,soecadm_recrescard:[{rrecsubentry:[]},{rrecsubentry:[{conclusion:''}]}]},"
                + "{id:4,demrectypemeet:true,soecadm_recrescard:[{rrecsubentry:[{conclusion:''},{conclusion:null}]},{rrecsubentry:[{conclusion:''}]}]}]}");
        // Bill 2 chooses no form and gets a FatalError. Neither bill 3 nor bill 4 has a meeting
        // card. Bill 3's first result card is empty, while bill 4's has rows whose conclusions are
        // empty or null.
        assertEquals(List.of("2 FatalError: 请选择“民主推荐形式”。", "3 Error: 请选择会议推荐或谈话推荐人选。",
                "4 Error: 请按要求填写“民主推荐结果”。"), messages(out));
        assertEquals("false", processFlags(row(out, "soecadm_demrecpre", 1), "soecadm_talkrecpjcard", "trecsubentry", "tisprocess"));
        assertEquals(0, table(out, "soecadm_orgprocessdata").size());
    }
}
