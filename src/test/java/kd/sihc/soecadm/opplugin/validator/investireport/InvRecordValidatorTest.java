/*
 * Checks four investigation-record rules: the pending-status rule on save, the required-mark rule
 * on finish, the J32 registration and sub-check rules, and the external-evaluator and
 * parallel-evaluation rule on finish.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class InvRecordValidatorTest {

    @Test
    void theStoredStatusDecidesWhetherARecordIsStillPending() {
        List<String> messages = messages(run("{store:{soecadm_invrecord:[{id:1,activitystatus:'1'},{id:2,activitystatus:'0'}]},"
                + "entity:'soecadm_invrecord',operation:'save',operationName:'保存',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.investireport.InvRecordStatusValidator'],"
                + "bills:[{id:1,activitystatus:'0'},{id:2,activitystatus:'1'},{id:3,activitystatus:'1'}]}"));
        // The store, not the submitted status, decides. Bill 1 is stored as 1 and refused. Bill 2
        // is stored as 0 and passes although it submits 1. Bill 3, absent from the store, is
        // refused.
        assertEquals(List.of("1 Error: 仅待处理的单据允许保存。", "3 Error: 仅待处理的单据允许保存。"), messages);
    }

    @Test
    void aPendingRecordNeedsItsRequiredMarkFilled() {
        List<String> messages = messages(run("{entity:'soecadm_invrecord',operation:'finish',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.investireport.InvRecordListMustValidator'],"
                + "bills:[{id:1,activitystatus:'0'},{id:2,activitystatus:'0',isnecessary:'0'},"
                + "{id:3,activitystatus:'0',isnecessary:'1'},{id:4,activitystatus:'1'}]}"));
        // Among pending bills, only an is-necessary mark of 1 passes, so a missing mark fails just
        // like 0. Bill 4 is not pending and draws no message.
        assertEquals(List.of("1 Error: 请按要求填写必填字段信息。", "2 Error: 请按要求填写必填字段信息。"), messages);
    }

    @Test
    void aRecordNeedsALiveRegistrationAndACompletedSubCheckWhenVerifyIsChosen() {
        assertEquals(List.of("1 Error: 任免登记已终止，无法完结。", "2 Error: 【凡提必核】信息区块内容不完整，无法完结。"),
                messages(job("J32-invrecord-rules.json")));
    }

    @Test
    void externalEvaluatorsAreRequiredWhenSwitchedOnAndAParallelEvaluationMustBeDone() {
        String group = "nodeentity:[{activityid:1050,isselect:true,seq:3},{activityid:1060,isselect:true,seq:3}]";
        List<String> messages = messages(run("{store:{soecadm_apprem:[{id:421,appremregid:42},{id:431,appremregid:43}],"
                + "soecadm_activitygroupins:[{appremregid:42," + group + "},{appremregid:43," + group + "}],"
                + "soecadm_demevalper:[{appremregid:42,activitystatus:'0'},{appremregid:43,activitystatus:'1'}]},"
                + "entity:'soecadm_invrecord',operation:'finish',operationName:'完结',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.investireport.InvRecordDemEvalStatusValidator'],"
                + "bills:[{id:1,setexternaleval:'1'},{id:2,appremregid:42,mulpersonfield:[]},{id:3,appremregid:43,mulpersonfield:[]}]}"));
        // Both registrations have activities 1050 and 1060 selected at the same seq 3. Bill 1
        // switches external evaluation on with no evaluator list. Bill 2's evaluation person is
        // still at status 0, and bill 3's, at status 1, passes.
        assertEquals(List.of("1 Error: 请添加外部评价者。", "2 Error: 民主测评活动完成后，才允许完结。"), messages);
    }
}
