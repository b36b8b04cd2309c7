/*
 * Tests the demrec operations: batch save, a single popup save with completion, and batch
 * completion. Each runs a scenario file, then compares validation messages and selected bill
 * fields, process states and attachment rows.
 */
package kd.sihc.soecadm.opplugin.web.demrec;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class DemrecOpTest {

    /**
     * Joins each named field's string value with a space and trims the trailing one, so a missing
     * field reads as null, e.g. "1 1 null null null null".
     */
    private static String fields(JSONObject row, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(row.getString(name)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void j12BatchSaveWritesEachBillItsOwnResultRowsAndTheMeetingAttachment() {
        JSONObject out = job("J12-demrec-batchsave.json");
        assertEquals(List.of("3 FatalError: 仅待处理的单据允许录入民主推荐结果。", "4 Error: 任免登记已终止，无法批量保存。"), messages(out));
        String[] names = {"activitystatus", "conclusion", "opinion", "meetingtheme", "meetingrecper", "talkrecper"};
        assertEquals("0 1 同意 干部推荐会 25 8", fields(row(out, "soecadm_demrec", 1), names));
        assertEquals("0 0 票数不足 干部推荐会 9 null", fields(row(out, "soecadm_demrec", 2), names));
        // Bill 3, refused fatally, keeps its stored values, so the batch popup is not written onto
        // it.
        assertEquals("1 1 null null null null", fields(row(out, "soecadm_demrec", 3), names));
        assertNull(row(out, "soecadm_demrec", 4).get("conclusion"));
        // Only bills 1 and 2 get the meeting attachment, in that order.
        assertEquals("1 2", table(out, "bos_attachment").stream().map(JSONObject.class::cast)
                .map(a -> a.getString("interid")).collect(Collectors.joining(" ")));
    }

    @Test
    void j13SinglePopupIsWrittenOnTheBillAndCompletesIt() {
        JSONObject out = job("J13-demrec-singlepop.json");
        assertEquals(List.of("1 Error: 任免登记已终止，无法完成。"), messages(out));
        assertEquals("1 1 同意推荐 二会议室 15 4", fields(row(out, "soecadm_demrec", 2),
                "activitystatus", "conclusion", "opinion", "meetinglocation", "meetingrecper", "talkrecper"));
        // Process 501's first task is passed once bill 2 completes.
        assertEquals("pass", row(out, "wf_processinstance", 501).getJSONArray("tasks").getJSONObject(0).getString("action"));
        // Bill 1, refused for its terminated registration, stays at status 0 with no conclusion.
        assertEquals("0 null", fields(row(out, "soecadm_demrec", 1), "activitystatus", "conclusion"));
    }

    @Test
    void j14CompletePassesAgreedBillsAndTerminatesRejectedOnesUnlessDispatched() {
        JSONObject out = job("J14-demrec-batchcomplete.json");
        // 3 has its dispatch complete and may not end with conclusion "0"; 2's dispatch is still pending
        assertEquals(List.of("3 Error: 干部任免已完成发文，无法终止。", "4 FatalError: 仅待处理的单据允许完成民主推荐。"), messages(out));
        assertEquals("1 同意 11", fields(row(out, "soecadm_demrec", 1), "activitystatus", "opinion", "meetingrecper"));
        assertEquals("2 不同意 3", fields(row(out, "soecadm_demrec", 2), "activitystatus", "opinion", "meetingrecper"));
        assertEquals("0", row(out, "soecadm_demrec", 3).getString("activitystatus"));
        // Process instances 501 and 503 stay running while 502 is terminated.
        assertEquals("running terminated running", Stream.of(501L, 502L, 503L)
                .map(id -> row(out, "wf_processinstance", id).getString("state")).collect(Collectors.joining(" ")));
        // Registration 12 reaches status D after the batch completion.
        assertEquals("D", row(out, "soecadm_appremreg", 12).getString("appremstatus"));
    }
}
