/*
 * Checks the announcement save and finish operations. Save writes the announcer only on pending
 * bills of live registrations. Finish passes the workflow task of each position of a complete
 * announcement.
 */
package kd.sihc.soecadm.opplugin.web.announce;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AnnounceOpTest {

    @Test
    void j23TheAnnouncerIsSavedOnPendingBillsOfLiveRegistrations() {
        JSONObject out = job("J23-announce-inputsave.json");
        assertEquals(List.of("2 FatalError: 任免登记已终止，无法保存。", "3 FatalError: 仅待处理的单据允许保存。"), messages(out));
        JSONObject saved = row(out, "soecadm_announce", 1);
        // Bill 1 is saved with announcer type 1 and inner announcer 301. Bills 2 and 3, refused
        // above, get no announcer type or date written.
        assertEquals("1 301", saved.getString("announcertype") + " " + saved.getJSONObject("innerannouncer").getLong("id"));
        assertNull(row(out, "soecadm_announce", 2).get("announcertype"));
        assertNull(row(out, "soecadm_announce", 3).get("announcedate"));
    }

    @Test
    void j24FinishingPassesTheTaskOfEachPositionOfACompleteAnnouncement() {
        JSONObject out = job("J24-announce-finish.json");
        assertEquals(List.of("2 Error: 请填写：“announcedate”。"), messages(out));
        assertEquals("1", row(out, "soecadm_announce", 1).getString("activitystatus"));
        assertEquals("0", row(out, "soecadm_announce", 2).getString("activitystatus"));
        // Bill 1 finishes to status 1, and its instances 501 and 502 get a pass task. Bill 2 lacks
        // a date and stays 0, and instance 503 gets nothing.
        for (long instanceId : new long[]{501, 502}) {
            JSONObject task = row(out, "wf_processinstance", instanceId).getJSONArray("tasks").getJSONObject(0);
            assertEquals("pass soecadm_announce 1", task.getString("action") + " " + task.getString("entitynumber") + " " + task.getLong("billid"));
        }
        assertNull(row(out, "wf_processinstance", 503).get("tasks"));
    }
}
