/*
 * Runs the soecadm_invsolution plugins for completing from the dialog, confirming, and validating
 * the dialog's input. Each case compares the messages, the stored bills, the workflow tasks, the
 * activity-group node selections and the attachments.
 */
package kd.sihc.soecadm.opplugin.web.investiprogramme;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class InvestigationSolutionOpTest {

    /**
     * Plugin list spliced into the inline specs so that both check runs use the dialog plugin. The
     * trailing comma lets the bills part follow directly.
     */
    private static final String DIALOG = "plugins:['kd.sihc.soecadm.opplugin.web.investiprogramme.InvestigationSolutionCompleteDialogOp'],";

    @Test
    void completingFromTheDialogWritesItsDataKeepsMandatoryMethodsAndRemovesTheOthers() {
        JSONObject out = job("J30-invsolution-complete.json");
        // Only bill 2 is rejected, with an Error saying its registration is terminated so it
        // cannot be finished.
        assertEquals(List.of("2 Error: 任免登记已终止，无法完结。"), messages(out));
        JSONObject solution = row(out, "soecadm_invsolution", 1);
        // invmethodoption is a comma-separated list. Comparing it as a set ignores order and
        // expects exactly "verify" and "arcver" to remain.
        assertEquals(Set.of("verify", "arcver"), Set.of(solution.getString("invmethodoption").split(",")));
        // Expects activitystatus 1, the dialog's location, a first leader whose fbasedataid_id is
        // 9001, and two members.
        assertEquals("1 市委组织部 9001 2", solution.getString("activitystatus") + " " + solution.getString("invlocation") + " "
                + solution.getJSONArray("invleader").getJSONObject(0).getLong("fbasedataid_id") + " " + solution.getJSONArray("invmember").size());
        assertEquals("0", row(out, "soecadm_invsolution", 2).getString("activitystatus"));
        assertEquals("pass", row(out, "wf_processinstance", 701).getJSONArray("tasks").getJSONObject(0).getString("action"));
        // Instance 702 is expected to have no tasks array at all, unlike 701, whose first task is
        // passed.
        assertNull(row(out, "wf_processinstance", 702).get("tasks"));
        StringBuilder selected = new StringBuilder();
        // Appends one digit per nodeentity row, 1 when isselect is true. "1110" therefore means
        // the first three nodes are selected and the fourth is not.
        row(out, "soecadm_activitygroupins", 1).getJSONArray("nodeentity").forEach(node -> selected.append(((JSONObject) node).getBooleanValue("isselect") ? 1 : 0));
        assertEquals("1110", selected.toString());
        // The first stored attachment is expected to be bound to bill 1 under panel key
        // attachmentpanelap with the file name kept.
        JSONObject attachment = table(out, "bos_attachment").getJSONObject(0);
        assertEquals("soecadm_invsolution 1 attachmentpanelap 考察方案.docx", attachment.getString("formid") + " "
                + attachment.getString("interid") + " " + attachment.getString("attachkey") + " " + attachment.getString("name"));
    }

    @Test
    void confirmingSavesPendingSolutionsJudgedByTheirStoredStatus() {
        // The store holds status "0" for bill 1 and "1" for bill 2, while both incoming bills
        // claim "0". The confirm plugin must therefore read the stored value.
        JSONObject out = run("{store:{soecadm_invsolution:[{id:1,activitystatus:'0'},{id:2,activitystatus:'1'}]},"
                + "entity:'soecadm_invsolution',operation:'confirm',operationName:'确认',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.investiprogramme.InvestigationSolutionBillEnterOp'],"
                + "bills:[{id:1,activitystatus:'0',invlocation:'会议室'},{id:2,activitystatus:'0',invlocation:'会议室'}]}");
        assertEquals(List.of("2 Error: 仅待处理的单据允许确认。"), messages(out));
        assertEquals("会议室", row(out, "soecadm_invsolution", 1).getString("invlocation"));
        // Bill 2 is rejected, so its stored row, which had no invlocation, is not overwritten.
        assertNull(row(out, "soecadm_invsolution", 2).get("invlocation"));
    }

    @Test
    void theDialogNeedsAMethodAndDatesInOrderAndStopsAtTheFirstFaultWhenPoppedUp() {
        // Bill 1 has no method, and its end date precedes its start date. Bill 2 has a method and
        // equal dates and is expected to draw no message. Bill 3 has status "1" and also draws
        // none from this plugin.
        String bills = "bills:[{id:1,activitystatus:'0',invstartdate:'2024-05-02',invenddate:'2024-05-01'},"
                + "{id:2,activitystatus:'0',invmethodoption:'verify',invstartdate:'2024-05-01',invenddate:'2024-05-01'},{id:3,activitystatus:'1'}]}";
        // Without op_is_pop, both faults of bill 1 are reported, the missing method first.
        assertEquals(List.of("1 Error: 请选择考察方法。", "1 Error: 考察结束日期应晚于考察开始日期。"),
                messages(run("{entity:'soecadm_invsolution',operation:'check'," + DIALOG + bills)));
        // With op_is_pop set to "1", only bill 1's first fault is reported.
        assertEquals(List.of("1 Error: 请选择考察方法。"),
                messages(run("{entity:'soecadm_invsolution',operation:'check',option:{op_is_pop:'1'}," + DIALOG + bills)));
    }
}
