/*
 * Runs the soecadm_motion plugins for the batch popup, the single popup and completing from the
 * list. It compares each bill's conclusion fields, workflow states, registration status and
 * uploaded attachments. Rejections are read through messages, and stored rows through row and
 * table.
 */
package kd.sihc.soecadm.opplugin.web.motion;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class MotionOpTest {

    /**
     * Joins activitystatus, motionconclusion, motionopinion, meetingtheme and every participant's
     * fbasedataid id, as in "1 1 同意动议 动议会 9001,9002". A bill without a participant array throws a
     * NullPointerException.
     */
    private static String motion(JSONObject motion) {
        return motion.getString("activitystatus") + " " + motion.getString("motionconclusion") + " "
                + motion.getString("motionopinion") + " " + motion.getString("meetingtheme") + " "
                + motion.getJSONArray("participant").stream().map(JSONObject.class::cast)
                .map(p -> p.getJSONObject("fbasedataid").getString("id")).collect(Collectors.joining(","));
    }

    @Test
    void j18BatchMotionRecordsEachRowAndPassesOrTerminatesByConclusion() {
        JSONObject out = job("J18-motion-batchpop.json");
        // All three rejections here are FatalErrors, including bill 5, which cannot be terminated
        // because its appointment has already been issued as a document.
        assertEquals(List.of("3 FatalError: 仅待处理的单据允许批量完成。", "4 FatalError: 任免登记已终止，无法批量完成。",
                "5 FatalError: 干部任免已完成发文，无法终止。"), messages(out));
        // Conclusion "1" is expected to give activitystatus 1, and bill 2's conclusion "0" gives
        // 2. Both bills share the popup's theme and participants.
        assertEquals("1 1 同意动议 动议会 9001,9002", motion(row(out, "soecadm_motion", 1)));
        // The recommendation reason and the recommedsrc id 61 are written along with the
        // conclusion.
        assertEquals("实绩突出 61", row(out, "soecadm_motion", 1).getString("recommendreason") + " "
                + row(out, "soecadm_motion", 1).getJSONObject("recommedsrc").getLong("id"));
        assertEquals("2 0 暂缓 动议会 9001,9002", motion(row(out, "soecadm_motion", 2)));
        // Instance 501 is expected to stay running while 502 is terminated, and registration 12
        // ends at appremstatus "D".
        assertEquals("running terminated", row(out, "wf_processinstance", 501).getString("state") + " "
                + row(out, "wf_processinstance", 502).getString("state"));
        assertEquals("D", row(out, "soecadm_appremreg", 12).getString("appremstatus"));
        // Bill 5 was rejected, so it keeps activitystatus "0".
        assertEquals("0", row(out, "soecadm_motion", 5).getString("activitystatus"));
        assertEquals(2, table(out, "bos_attachment").size());
    }

    @Test
    void aSingleMotionUploadsBothPanelsAndTheListCompleteNeedsNoCompleteKey() {
        JSONObject single = run("{entity:'soecadm_motion',operation:'single_save',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.motion.MotionSinglePopOp'],"
                + "option:{singleDataEntity:{base64:{meetingtheme:'动议会',motionconclusion:'1',motionopinion:'同意',participant:[{fbasedataid:{id:9001}}]},entity:'soecadm_motion'},"
                + "meetingattachmentpanel:{base64:[{name:'纪要.pdf',url:'/tempfile/m'}]},recommendattachmentpanel:{base64:[{name:'推荐信.pdf',url:'/tempfile/r'}]}},"
                + "bills:[{id:1,activitystatus:'0',appremregid:11}]}");
        assertEquals("0 1 同意 动议会 9001", motion(row(single, "soecadm_motion", 1)));
        assertEquals("meetingattachmentpanel /attachment/1/纪要.pdf recommendattachmentpanel /attachment/1/推荐信.pdf",
                table(single, "bos_attachment").stream().map(JSONObject.class::cast)
                        .map(a -> a.getString("attachkey") + " " + a.getString("url")).collect(Collectors.joining(" ")));
        // The list plugin is given no completion key in option and still moves bill 1, whose
        // conclusion is "1", to activitystatus "1".
        JSONObject listed = run("{entity:'soecadm_motion',operation:'donelist',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.motion.CompleteMotionListOp'],bills:[{id:1,activitystatus:'0',motionconclusion:'1'}]}");
        assertEquals("1", row(listed, "soecadm_motion", 1).getString("activitystatus"));
    }
}
