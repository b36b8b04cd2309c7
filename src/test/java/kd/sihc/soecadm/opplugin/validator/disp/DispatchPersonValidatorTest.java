/*
 * Checks the dispatch-person submit rules from the J45 scenario and the complete-dispatch date
 * validator. That validator compares a main appointment against main removals of the same person,
 * whether already dispatched in the store or in the same bill.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class DispatchPersonValidatorTest {

    @Test
    void onlyWaitingPersonsOfLiveRegistrationsMayBeSubmitted() {
        JSONObject out = job("J45-disp-person-rules.json");
        assertEquals(List.of("2 Error: 仅发文状态为待处理的待发文人员允许提交。", "3 Error: 任免登记已终止，无法提交。"), messages(out));
        assertEquals(1, table(out, "soecadm_dispbatchnooa").size());
        // After the submit only one dispatch batch is stored, bill 1, in bill status B.
        assertEquals("B", row(out, "soecadm_dispbatchnooa", 1).getString("billstatus"));
    }

    @Test
    void aMainAppointmentMayNotPrecedeTheRemovalsOfTheSamePerson() {
        String zhang = "type:'0',name:'张三',person:{number:";
        // Store row 52 is a dispatched main removal of person 703 that takes effect four days
        // after bill 1's appointment. Bill 2 is the same but not a main post, and it passes. Bill
        // 3 removes person 705 a day after appointing them, while person 706 has no removal.
        List<String> messages = messages(run("{store:{soecadm_waitdisp:[{id:52,appremper:{id:703},appointtype:{group:{id:1020}},"
                + "activitystatus:'1',ismainpost:'1',actuallyeffectdate:'2024-03-05'}]},entity:'soecadm_dispbatchnooa',"
                + "operation:'completedisp',validators:['kd.sihc.soecadm.opplugin.validator.disp.CompleteDispDateValidator'],bills:["
                + "{id:1,dispbatchapprem:[{waitdisp:51,appremper:{id:703,type:'0',name:'王五',person:{number:'E03'}},isremjob:'0',ismainpost:'1',actuallyeffectdate:'2024-03-01'}]},"
                + "{id:2,dispbatchapprem:[{waitdisp:54,appremper:{id:703,type:'0',name:'王五',person:{number:'E03'}},isremjob:'0',ismainpost:'0',actuallyeffectdate:'2024-03-01'}]},"
                + "{id:3,dispbatchapprem:[{waitdisp:55,appremper:{id:705," + zhang + "'E05'}},isremjob:'0',actuallyeffectdate:'2024-03-01'},"
                + "{waitdisp:56,appremper:{id:705," + zhang + "'E05'}},isremjob:'1',actuallyeffectdate:'2024-03-02'},"
                + "{waitdisp:57,appremper:{id:706," + zhang + "'E06'}},isremjob:'0',actuallyeffectdate:'2024-03-03'}]}]}"));
        // Against the store, the message prefixes the name and a colon; within the bill, it gives
        // the name with the person number in brackets.
        assertEquals(List.of("1 Error: 王五:任主职的生效日期不能早于已发文的免主职实际生效日期。",
                "3 Error: 张三(E05)任主职的生效日期不能早于免主职的生效日期。"), messages);
    }
}
