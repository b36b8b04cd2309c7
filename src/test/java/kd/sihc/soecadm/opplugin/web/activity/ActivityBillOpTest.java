/*
 * Checks the batch pass and batch terminate operations on activity bills. The task of each bill's
 * workflow instance is passed or terminated, and the bill's activity status changes. Terminating
 * also ends positions and, when none is left, their registration.
 */
package kd.sihc.soecadm.opplugin.web.activity;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class ActivityBillOpTest {

    @Test
    void passingTasksCompletesTheBillAndPassesEachOfItsInstances() {
        JSONObject out = job("J01-activity-batchthrough.json");
        assertEquals(List.of("2 Error: 任免登记已终止，无法批量通过。"), messages(out));
        // Bill 1 becomes status 1. Bill 2, refused for its terminated registration, stays 0.
        assertEquals("1", row(out, "soecadm_convo", 1).getString("activitystatus"));
        assertEquals("0", row(out, "soecadm_convo", 2).getString("activitystatus"));
        for (long instanceId : new long[]{501, 502}) {
            JSONObject task = row(out, "wf_processinstance", instanceId).getJSONArray("tasks").getJSONObject(0);
            assertEquals("pass soecadm_convo 1", task.getString("action") + " " + task.getString("entitynumber") + " " + task.getLong("billid"));
        }
        // Instances 501 and 502 each get a pass task naming bill 1, while 503 gets no task at all.
        assertNull(row(out, "wf_processinstance", 503).get("tasks"));
    }

    @Test
    void terminatingTasksEndsTheBillItsPositionsAndTheRegistration() {
        JSONObject out = job("J02-activity-batchterminate.json");
        assertEquals(List.of("2 Error: 任免登记已终止，无法批量终止。"), messages(out));
        // Terminating sets status 2 on bill 1 and terminates instances 601 and 602 with a
        // terminate task. It also marks positions 201 to 203 D, and the registration D with valid
        // status 2.
        assertEquals("2", row(out, "soecadm_motion", 1).getString("activitystatus"));
        assertEquals("0", row(out, "soecadm_motion", 2).getString("activitystatus"));
        for (long instanceId : new long[]{601, 602}) {
            JSONObject instance = row(out, "wf_processinstance", instanceId);
            assertEquals("terminated terminate", instance.getString("state") + " "
                    + instance.getJSONArray("tasks").getJSONObject(0).getString("action"));
        }
        for (long appRemId : new long[]{201, 202, 203}) {
            assertEquals("D", row(out, "soecadm_apprem", appRemId).getString("appremstatus"));
        }
        JSONObject reg = row(out, "soecadm_appremreg", 21);
        assertEquals("D 2", reg.getString("appremstatus") + " " + reg.getString("validstatus"));
    }

    @Test
    void aRegistrationEndsOnlyWhenNoneOfItsPositionsIsLeft() {
        // Registration 41 has positions 401 and 402, but bill 1 terminates only 401. Bill 2
        // terminates 403, which is the only position of registration 42 and has no workflow
        // instance.
        JSONObject out = run("{store:{soecadm_appremreg:[{id:41,appremstatus:'B'},{id:42,appremstatus:'B'}],"
                + "soecadm_apprem:[{id:401,appremregid:41,appremstatus:'B'},{id:402,appremregid:41,appremstatus:'B'},"
                + "{id:403,appremregid:42,appremstatus:'B'}]},entity:'soecadm_discdeci',operation:'batchterminate',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.activity.ActivityBillTerminateOp'],bills:["
                + "{id:1,activitystatus:'0',appremregid:41,perpositionentity:[{appremid:401,instanceid:801}]},"
                + "{id:2,activitystatus:'0',appremregid:42,perpositionentity:[{appremid:403}]}]}");
        assertEquals("D B", row(out, "soecadm_apprem", 401).getString("appremstatus") + " "
                + row(out, "soecadm_apprem", 402).getString("appremstatus"));
        // Position 402 is still B, so registration 41 stays B. Registration 42 has nothing left
        // and becomes D.
        assertEquals("B", row(out, "soecadm_appremreg", 41).getString("appremstatus"));
        assertEquals("D", row(out, "soecadm_appremreg", 42).getString("appremstatus"));
    }
}
