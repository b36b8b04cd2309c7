/*
 * Runs the subcheck plugins and compares the stored soecadm_repver, soecadm_comrep,
 * soecadm_subcheck and soecadm_arcver rows, their workflow tasks and attachments. Most cases load
 * scenario files, while the last combines a popup plugin with a complete plugin in one inline run.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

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

class SubCheckOpTest {

    @Test
    void aBatchPopupWritesEachBillItsOwnRowAndIgnoresRowsOfOtherBills() {
        JSONObject out = job("J33-subcheck-record.json");
        assertEquals(List.of(), messages(out));
        JSONObject first = row(out, "soecadm_repver", 1);
        // Bill 1 is expected to store conclusion "A", its joined conclusion text, and verifier
        // 9101.
        assertEquals("A 不影响任免；未发现问题 9101", first.getString("conobs") + " " + first.getString("conobssplice") + " "
                + first.getJSONArray("verifier").getJSONObject(0).getLong("fbasedataid_id"));
        JSONObject second = row(out, "soecadm_repver", 2);
        // Bill 2 keeps its own conclusion text and two verifiers. Rows meant for other bills add
        // nothing.
        assertEquals("影响任免 2", second.getString("conobssplice") + " " + second.getJSONArray("verifier").size());
        // Only the two bills' own rows are expected in soecadm_repver.
        assertEquals(2, table(out, "soecadm_repver").size());
    }

    @Test
    void completingPassesTheTaskOfEachInstanceThereIs() {
        JSONObject out = job("J34-subcheck-complete.json");
        // Both comrep bills are completed even though only one workflow instance exists.
        assertEquals("1 1", row(out, "soecadm_comrep", 1).getString("activitystatus") + " " + row(out, "soecadm_comrep", 2).getString("activitystatus"));
        assertEquals(1, table(out, "wf_processinstance").size());
        // The task of instance 731 is expected to be passed.
        assertEquals("pass", row(out, "wf_processinstance", 731).getJSONArray("tasks").getJSONObject(0).getString("action"));
    }

    @Test
    void processingNeedsAPendingSubCheckWhoseAreasHaveConclusions() {
        JSONObject out = job("J35-subcheck-docheck.json");
        // Bill 3 is refused as not pending, and bill 2 because its archive review is incomplete.
        // The messages are expected in that order, 3 before 2.
        assertEquals(List.of("3 FatalError: 仅待处理的单据允许处理。", "2 FatalError: 请按要求完成档案审核。"), messages(out));
        // Only bill 1 moves to status 1, and bill 2 stays at 0.
        assertEquals("1 0", row(out, "soecadm_subcheck", 1).getString("activitystatus") + " " + row(out, "soecadm_subcheck", 2).getString("activitystatus"));
        assertEquals("pass", row(out, "wf_processinstance", 741).getJSONArray("tasks").getJSONObject(0).getString("action"));
        // Instance 742 is expected not to exist.
        assertNull(row(out, "wf_processinstance", 742));
    }

    @Test
    void aSinglePopupOnCompletionWritesEveryBillWithItsAttachmentsAndTheCompleteOpSavesThem() {
        // One popup entity with datacount "1" and one pop_attachment_data list are applied to both
        // bills. The second plugin then completes them.
        JSONObject out = run("{store:{soecadm_arcver:[{id:1,activitystatus:'0'},{id:2,activitystatus:'0'}]},"
                + "entity:'soecadm_arcver',operation:'completeverifiy',plugins:['kd.sihc.soecadm.opplugin.web.subcheck.SubCheckAcverOp',"
                + "'kd.sihc.soecadm.opplugin.web.subcheck.SubCheckAcverCompleteOp'],option:{datacount:'1',"
                + "pop_data_entity:{json:{conobs:'C',versitexplan:'档案齐全'},entity:'soecadm_subchecksinglepop'},"
                + "pop_attachment_data:[{name:'审核表.pdf',url:'/tempfile/a1'}]},bills:[{id:1},{id:2}]}");
        for (long id : new long[]{1, 2}) {
            JSONObject bill = row(out, "soecadm_arcver", id);
            // conobs "C" and versitexplan "档案齐全" are expected joined by a full-width semicolon
            // into conobssplice, and the status is expected to become "1".
            assertEquals("1 C；档案齐全", bill.getString("activitystatus") + " " + bill.getString("conobssplice"));
        }
        // The second attachment row is expected to belong to bill 2, so each bill gets its own
        // copy of the popup attachment.
        assertEquals("soecadm_arcver 2 attachmentpanelap", table(out, "bos_attachment").getJSONObject(1).getString("formid") + " "
                + table(out, "bos_attachment").getJSONObject(1).getString("interid") + " " + table(out, "bos_attachment").getJSONObject(1).getString("attachkey"));
    }
}
