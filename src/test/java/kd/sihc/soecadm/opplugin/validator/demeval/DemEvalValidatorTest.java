/*
 * Checks two democratic-evaluation validators: launching an evaluation from the J37 scenario, and
 * ending an evaluation task given inline.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DemEvalValidatorTest {

    @Test
    void onlyPendingPersonsOfLiveRegistrationsGoIntoAnEvaluation() {
        assertEquals(List.of("2 Error: 任免登记已终止，无法发起测评。", "3 Error: 仅待处理的单据允许发起测评。"),
                messages(job("J37-demevalper-rules.json")));
    }

    @Test
    void onlyTasksInProgressAreAllowed() {
        // The submitted bills carry only ids, so the in-progress validator reads the task status
        // from the store: bill 2 with status 1 passes and bill 1 with status 2 is refused.
        assertEquals(List.of("2 Error: 仅进行中的测评任务允许结束。"), messages(run("{store:{soecadm_demeval:[{id:1,evaltaskstatus:'2'},"
                + "{id:2,evaltaskstatus:'1'}]},entity:'soecadm_demeval',operation:'end',operationName:'结束',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.demeval.DemEvalInPrgValidator'],bills:[{id:1},{id:2}]}")));
    }
}
