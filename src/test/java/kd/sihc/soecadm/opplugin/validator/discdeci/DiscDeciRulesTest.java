/*
 * Runs the J22 discussion-decision scenario and checks one message per broken rule, in bill order.
 * Bill 5 draws two FatalErrors, so checking goes on after a bill's first failure.
 */
package kd.sihc.soecadm.opplugin.validator.discdeci;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DiscDeciRulesTest {

    @Test
    void j22OnlyPendingBillsOfLiveRegistrationsWithADecisionMayFinish() {
        assertEquals(List.of("2 FatalError: 任免登记已终止，无法完成。", "3 FatalError: 仅待处理的单据允许完成。",
                "4 Error: 干部任免已完成发文，无法终止。", "5 FatalError: 请填写“讨论决定信息”。",
                "5 FatalError: 最近一次会议决议为“缓议”，无法完成。", "6 Error: 请填写“拟任职信息”第1行：”nastposition“。"),
                messages(job("J22-discdeci-rules.json")));
    }
}
