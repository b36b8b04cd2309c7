/*
 * Checks two submit validators of draft dispatch applications: a length limit on the draft text,
 * and agreement of one person's proposed probation periods within a bill.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DispatchDraftApplyValidatorTest {

    private static final String PACKAGE = "kd.sihc.soecadm.opplugin.validator.disp.";

    @Test
    void draftTextMayHoldAtMostTheLimit() {
        // Bill 1 is one character over the validator's limit and bill 3 is exactly at it, so only
        // bill 1 is refused and the limit itself is allowed.
        String longText = "x".repeat(DispatchDraftApplyTmpTxtValidator.DEFAULT_LEN + 1);
        List<String> messages = messages(run("{entity:'soecadm_dispbatchoa',operation:'submit',validators:['"
                + PACKAGE + "DispatchDraftApplyTmpTxtValidator'],"
                + "bills:[{id:1,disptxt_tag:'" + longText + "'},{id:3,disptxt_tag:'"
                + longText.substring(1) + "'}]}"));
        assertEquals(List.of("1 Error: 拟稿发文信息不能超过50000个字符。"), messages);
    }

    @Test
    void onePersonWithTwoProbationPeriodsStopsTheBill() {
        List<String> messages = messages(run("{entity:'soecadm_dispbatchoa',operation:'submit',operationName:'提交',"
                + "validators:['" + PACKAGE + "DispatchProbtionPeriodValidator'],bills:["
                + "{id:1,dispbatchapprem:[{appremper:{id:7},probtionperiod:6},{appremper:{id:7},probtionperiod:3},{appremper:{id:8},probtionperiod:1}]},"
                + "{id:2,dispbatchapprem:[{appremper:{id:7},probtionperiod:6},{appremper:{id:7},probtionperiod:0},{appremper:{id:7},probtionperiod:6}]}]}"));
        // Bill 1 mixes periods 6 and 3 for person 7 and is refused. Bill 2 passes with 6, 0 and 6,
        // so a zero period is not counted as a different one.
        assertEquals(List.of("1 Error: 同一拟稿发文申请中同一人的拟任职试用期不同，无法提交。"), messages);
    }
}
