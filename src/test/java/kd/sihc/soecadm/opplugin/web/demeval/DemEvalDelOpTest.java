/*
 * Tests deleting demeval tasks through one scenario. It checks which tasks are removed or refused
 * and what happens to the demevalper rows that pointed at them.
 */
package kd.sihc.soecadm.opplugin.web.demeval;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class DemEvalDelOpTest {

    @Test
    void deletingOwnDraftTasksReleasesTheirPersons() {
        JSONObject out = job("J36-demeval-delete.json");
        assertEquals(List.of("82 Error: 仅暂存的测评任务允许删除。", "83 Error: 仅修改人为本人的单据允许删除。"), messages(out));
        // Task 81 is removed, while 82 (not a draft) and 83 (changed by someone else) stay with
        // statuses 2 and 1.
        assertNull(row(out, "soecadm_demeval", 81));
        assertEquals("2 1", row(out, "soecadm_demeval", 82).getString("evaltaskstatus") + " " + row(out, "soecadm_demeval", 83).getString("evaltaskstatus"));
        JSONObject released = row(out, "soecadm_demevalper", 91);
        // Persons 91 and 93 lose their demeval link and end with statuses 0 and 1. Person 92, tied
        // to the refused task 82, keeps the link and status 3.
        assertEquals("0 null", released.getString("activitystatus") + " " + released.get("demeval"));
        assertEquals("1 null", row(out, "soecadm_demevalper", 93).getString("activitystatus") + " " + row(out, "soecadm_demevalper", 93).get("demeval"));
        assertEquals("3 82", row(out, "soecadm_demevalper", 92).getString("activitystatus") + " " + row(out, "soecadm_demevalper", 92).get("demeval"));
    }
}
