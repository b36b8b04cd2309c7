/*
 * Tests the discdeci operations: save, inputsave, record save and finish. Scenario files cover the
 * full flows, and inline specs compare plugins on the same bills. Checks cover the duplicate
 * meeting time message, the final decision taken onto the bill, the authorisation and proposed
 * position entries, and the process and registration rows changed on finish.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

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

class DiscDeciOpTest {

    @Test
    void j20SavingTakesTheLatestMeetingsDecisionAndHandlesTheProposedPositions() {
        JSONObject out = job("J20-discdeci-save.json");
        // Bill 2 is refused for a repeated meeting time and is not present in the output store.
        assertEquals(List.of("2 Error: 不可与其他会议时间相同"), messages(out));
        assertNull(row(out, "soecadm_discdeci", 2));
        JSONObject bill = row(out, "soecadm_discdeci", 1);
        assertEquals("1", bill.getString("finaldecision"));
        // Bill 1 gets authentry orgs 61 and 62, and its third proposed position has an empty name.
        assertEquals("[61,62]", bill.getJSONArray("authentry").stream()
                .map(r -> ((JSONObject) r).getJSONObject("authorg").getLong("id")).toList().toString().replace(" ", ""));
        assertEquals("[副部长, 处长, ]", bill.getJSONArray("naentryentity").stream()
                .map(r -> ((JSONObject) r).getString("napositionname")).toList().toString());
        bill = row(out, "soecadm_discdeci", 3);
        assertEquals("2 主任 63", bill.getString("finaldecision") + " "
                + bill.getJSONArray("naentryentity").getJSONObject(0).getString("napositionname") + " "
                + bill.getJSONArray("authentry").getJSONObject(0).getJSONObject("authorg").getLong("id"));
    }

    @Test
    void inputAndRecordSavesSetTheFinalDecisionOnly() {
        // Bill 1 has two meetings at the same time with decisions 1 and 3. Bill 2 has one meeting
        // without a time. Both carry finaldecision '2'.
        String bills = "bills:[{id:1,finaldecision:'2',entryentity:[{meettime:'2024-03-03 09:00',decision:'1'},"
                + "{meettime:'2024-03-03 09:00',decision:'3'}],naentryentity:[{naorg:{id:61}}]},"
                + "{id:2,finaldecision:'2',entryentity:[{decision:'1'}]}]}";
        JSONObject out = run("{entity:'soecadm_discdeci',operation:'inputsave',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.discdeci.DiscDeciInputSaveOp']," + bills);
        // inputsave refuses bill 1 for the repeated time, so only bill 2 is stored, still with
        // decision 2.
        assertEquals(List.of("1 Error: 不可与其他会议时间相同"), messages(out));
        assertEquals(1, table(out, "soecadm_discdeci").size());
        assertEquals("2", row(out, "soecadm_discdeci", 2).getString("finaldecision"));
        // The record save runs on the same bills without a time check. It replaces bill 1's stored
        // '2' with '1' and builds no authentry.
        out = run("{entity:'soecadm_discdeci',operation:'save',type:'save',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.discdeci.DiscDeciRecSaveOp']," + bills);
        assertEquals(List.of(), messages(out));
        assertEquals("1", row(out, "soecadm_discdeci", 1).getString("finaldecision"));
        assertNull(row(out, "soecadm_discdeci", 1).get("authentry"));
    }

    @Test
    void j21FinishingPassesTheBillsWhoseDecisionPassedAndTerminatesTheOthers() {
        JSONObject out = job("J21-discdeci-finish.json");
        assertEquals(List.of("3 Error: 不可与其他会议时间相同"), messages(out));
        assertEquals("1 1 2 2", row(out, "soecadm_discdeci", 1).getString("finaldecision") + " "
                + row(out, "soecadm_discdeci", 1).getString("activitystatus") + " "
                + row(out, "soecadm_discdeci", 2).getString("finaldecision") + " " + row(out, "soecadm_discdeci", 2).getString("activitystatus"));
        // Process 501 gets a passed task, 502 is terminated and 503 keeps running.
        assertEquals("pass terminated running", row(out, "wf_processinstance", 501).getJSONArray("tasks").getJSONObject(0)
                .getString("action") + " " + row(out, "wf_processinstance", 502).getString("state") + " "
                + row(out, "wf_processinstance", 503).getString("state"));
        JSONObject appRem = row(out, "soecadm_apprem", 101);
        // Apprem 101 takes position 72, and the same position name lands on the apprem row and on
        // record 701.
        assertEquals("72 组织部处长 组织部处长", appRem.getJSONObject("position").getLong("id") + " " + appRem.getString("apositionname")
                + " " + row(out, "soecadm_appremrec", 701).getString("apositionname"));
        assertEquals("D D", row(out, "soecadm_apprem", 102).getString("appremstatus") + " "
                + row(out, "soecadm_appremreg", 12).getString("appremstatus"));
    }

    @Test
    void finishingFromTheListKeepsTheStoredDecisionAndPositions() {
        // Bill 1 keeps its stored decision 1 although its only meeting decided 2, and it gets no
        // authentry. Bill 2, with decision 3, is not written to the output.
        JSONObject out = run("{entity:'soecadm_discdeci',operation:'finish',plugins:['kd.sihc.soecadm.opplugin.web.discdeci.DiscDeciFinishOp'],"
                + "bills:[{id:1,activitystatus:'0',finaldecision:'1',entryentity:[{meettime:'2024-03-10 09:00',decision:'2'}],"
                + "naentryentity:[{naorg:{id:61}}]},{id:2,activitystatus:'0',finaldecision:'3'}]}");
        assertEquals("1", row(out, "soecadm_discdeci", 1).getString("activitystatus"));
        assertNull(row(out, "soecadm_discdeci", 1).get("authentry"));
        assertNull(row(out, "soecadm_discdeci", 2));
    }
}
