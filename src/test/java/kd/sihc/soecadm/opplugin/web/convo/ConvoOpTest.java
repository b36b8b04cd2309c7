/*
 * Tests the convo talk operations. One scenario file covers the batch completion, whose popup
 * values are written onto each accepted bill. Inline specs exercise ConvoSingleOp saving from a
 * popup passed in option and ConvoCommonOp completing a bill. Expectations read the resulting
 * convo rows, process tasks and attachment rows.
 */
package kd.sihc.soecadm.opplugin.web.convo;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class ConvoOpTest {

    @Test
    void j16BatchTalkWritesThePopupOnEachBillAndCompletesIt() {
        // Bill 3 draws a fatal message and bill 4 an error, while bills 1 and 2 both receive the
        // same popup values and complete.
        JSONObject out = job("J16-convo-multi.json");
        assertEquals(List.of("3 FatalError: 仅待处理的单据允许批量完成。", "4 Error: 任免登记已终止，无法批量完成。"), messages(out));
        for (long id : new long[]{1, 2}) {
            JSONObject convo = row(out, "soecadm_convo", id);
            assertEquals("1 9001 2024-04-01 组织部 谈话顺利", convo.getString("activitystatus") + " "
                    + convo.getJSONObject("convoperson").getLong("id") + " " + convo.getString("convodate") + " "
                    + convo.getString("convoaddr") + " " + convo.getString("convosm"));
            assertEquals(id, row(out, "wf_processinstance", 500 + id).getJSONArray("tasks").getJSONObject(0).getLongValue("billid"));
            // Attachments are read by position id - 1, so they must be stored in bill order, each
            // with key attachmentpanelap.
            assertEquals("attachmentpanelap", table(out, "bos_attachment").getJSONObject((int) id - 1).getString("attachkey"));
        }
        // Bill 4, refused because its registration is terminated, keeps activitystatus 0.
        assertEquals("0", row(out, "soecadm_convo", 4).getString("activitystatus"));
    }

    @Test
    void aSingleTalkWithoutPopupDataSavesNothingAndOnlyACompleteKeyPassesTheTask() {
        // Shared spec: convo 1 with status 0, linked to registration 11 with status B. It ends in
        // a comma so the operation and plugins can follow.
        String bills = "entity:'soecadm_convo',type:'donothing',bills:[{id:1,activitystatus:'0',appremregid:11}],"
                + "store:{soecadm_appremreg:[{id:11,appremstatus:'B'}]},";
        // The popup travels in option under inpconvo, and single_save copies its address and
        // summary while leaving the status at 0.
        JSONObject saved = run("{" + bills + "operation:'single_save',plugins:['kd.sihc.soecadm.opplugin.web.convo.ConvoSingleOp'],"
                + "option:{inpconvo:{base64:{convoaddr:'组织部',convosm:'已谈'},entity:'soecadm_inpconvo'}}}");
        assertEquals("0 组织部 已谈", row(saved, "soecadm_convo", 1).getString("activitystatus") + " "
                + row(saved, "soecadm_convo", 1).getString("convoaddr") + " " + row(saved, "soecadm_convo", 1).getString("convosm"));
        JSONObject noPopup = run("{" + bills + "operation:'single_save',plugins:['kd.sihc.soecadm.opplugin.web.convo.ConvoSingleOp']}");
        // Without the popup option the convo table is empty, so the bill is not saved at all.
        assertEquals(0, table(noPopup, "soecadm_convo").size());
        JSONObject completed = run("{" + bills + "operation:'compl',plugins:['kd.sihc.soecadm.opplugin.web.convo.ConvoCommonOp']}");
        // The compl operation alone moves the bill to activitystatus 1.
        assertEquals("1", row(completed, "soecadm_convo", 1).getString("activitystatus"));
    }
}
