/*
 * Runs the J15 democratic-recommendation scenario and checks that a missing conclusion is a
 * FatalError on the bill header and, for result rows, one message naming each empty row.
 */
package kd.sihc.soecadm.opplugin.validator.demrec;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class DemrecMustInputValidatorTest {

    @Test
    void j15AConclusionIsRequiredOnTheBillAndOnEachResultRow() {
        JSONObject out = job("J15-demrec-required-inputs.json");
        // Each row line ends with CRLF, the last one included; row 2 is not named.
        assertEquals(List.of("2 FatalError: 请填写“conclusion”。",
                "3 FatalError: 请填写“民主推荐结果”第1行：“conclusion”。\r\n请填写“民主推荐结果”第3行：“conclusion”。\r\n"),
                messages(out));
        assertEquals(1, table(out, "soecadm_demrec").size());
    }
}
