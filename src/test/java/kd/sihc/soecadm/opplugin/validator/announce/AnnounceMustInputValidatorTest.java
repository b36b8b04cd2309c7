/*
 * Runs the J25 announcement scenario and checks the required-input messages. Bill 2 gets an Error
 * for a missing outer announcer. Bill 3 gets one FatalError whose text joins a line per incomplete
 * inner-person row with CRLF, each line naming every empty field of that row.
 */
package kd.sihc.soecadm.opplugin.validator.announce;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AnnounceMustInputValidatorTest {

    @Test
    void j25TheAnnouncerOfItsTypeAndTheDateAreRequiredOnPendingBillsAndEachRow() {
        JSONObject out = job("J25-announce-required-inputs.json");
        assertEquals(List.of("2 Error: 请填写：“outerannouncer”。",
                "3 FatalError: 请填写“内部人员”第1行：“innerannouncer”。\r\n请填写“内部人员”第2行：“outerannouncer”，“announcedate”。"),
                messages(out));
        // Read back from the store, bill 1 holds announcer type 1 while bill 2 still has no
        // announcer type.
        assertEquals("1", row(out, "soecadm_announce", 1).getString("announcertype"));
        assertNull(row(out, "soecadm_announce", 2).get("announcertype"));
        assertEquals("王五", row(out, "soecadm_announce", 4).getJSONObject("outerannouncer").getString("zh_CN"));
    }
}
