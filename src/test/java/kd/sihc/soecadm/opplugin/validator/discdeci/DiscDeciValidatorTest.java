/*
 * Checks that the discussion-decision must-input validator picks the fields a proposed-post row
 * needs from the bill's post pattern.
 */
package kd.sihc.soecadm.opplugin.validator.discdeci;

import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DiscDeciValidatorTest {

    @Test
    void eachMissingFieldOfTheProposedRowsIsNamedByRowAndPostPattern() {
        List<String> messages = messages(run("{entity:'soecadm_discdeci',operation:'save',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.discdeci.DiscDeciMustInputValidator'],bills:["
                + "{id:1,apostpattern:'1',naentryentity:[{nacompany:{id:5},naorg:{id:6},naposition:{id:7}},{nacompany:{id:5}}]},"
                + "{id:2,apostpattern:'2',naentryentity:[{nacompany:{id:5},naorg:{id:6}}]},"
                + "{id:3,apostpattern:'9',naentryentity:[{nacompany:{id:5},naorg:{id:6}}]}]}"));
        // Pattern 1 needs org and position, so bill 1's row 2, with only a company, gets one
        // message per missing field. Pattern 2 needs a job. Bill 3's pattern 9 asks for neither.
        assertEquals(List.of("1 Error: 请填写“拟任职信息”第2行：”naorg“。", "1 Error: 请填写“拟任职信息”第2行：”naposition“。",
                "2 Error: 请填写“拟任职信息”第1行：”najob“。"), messages);
    }
}
