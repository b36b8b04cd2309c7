package kd.sihc.soecadm.opplugin.validator.investireport;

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
        assertEquals(List.of("1 Error: 仅待处理的单据允许保存。", "3 Error: 仅待处理的单据允许保存。"), messages);
    }

    @Test
    void aPendingRecordNeedsItsRequiredMarkFilled() {
        List<String> messages = messages(run("{entity:'soecadm_invrecord',operation:'finish',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.investireport.InvRecordListMustValidator'],"
                + "bills:[{id:1,activitystatus:'0'},{id:2,activitystatus:'0',isnecessary:'0'},"
                + "{id:3,activitystatus:'0',isnecessary:'1'},{id:4,activitystatus:'1'}]}"));
        assertEquals(List.of("1 Error: 请按要求填写必填字段信息。", "2 Error: 请按要求填写必填字段信息。"), messages);
    }
}
