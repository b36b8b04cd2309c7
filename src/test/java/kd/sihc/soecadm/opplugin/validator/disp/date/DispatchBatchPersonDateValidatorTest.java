/*
 * Checks that a planned main appointment is refused when it falls before the actual date of a
 * dispatched main removal on the same registration, or before the registration's actual transfer
 * date.
 */
package kd.sihc.soecadm.opplugin.validator.disp.date;

import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DispatchBatchPersonDateValidatorTest {

    @Test
    void aPlannedAppointmentMayNotPrecedeADispatchedRemovalOrTheTransfer() {
        String main = "postype:{id:1010},ismainpost:'1',appointtype:{group:{id:";
        // Store row 52 is the dispatched removal, four days after bill 1's plan. Registration 14
        // transfers after bill 2's plan and before bill 3's, so bill 3 passes.
        List<String> messages = messages(run("{store:{soecadm_appremreg:[{id:14,acttrandate:'2024-03-20'}],soecadm_waitdisp:["
                + "{id:51,appremregid:13,appremper:{id:703,type:'0',name:'王五'}," + main + "1010}}},"
                + "{id:52,appremregid:13,appremper:{id:703,type:'0',name:'王五'}," + main + "1020}},activitystatus:'1',actuallyeffectdate:'2024-03-05'},"
                + "{id:53,appremregid:14,appremper:{id:704,type:'0',name:'赵六'}," + main + "1010}}}]},"
                + "entity:'soecadm_dispbatchnooa',operation:'submit',validators:['" + DispatchBatchPersonDateValidator.class.getName() + "'],"
                + "bills:[{id:1,dispbatchapprem:[{waitdisp:51,planeffectdate:'2024-03-01'}]},"
                + "{id:2,dispbatchapprem:[{waitdisp:53,planeffectdate:'2024-03-01'}]},{id:3,dispbatchapprem:[{waitdisp:53,planeffectdate:'2024-03-21'}]}]}"));
        // Messages are sorted so the assertion holds whatever order the validator emits them in.
        assertEquals(List.of("1 Error: 王五任主职的计划生效日期不能早于免主职实际生效日期。", "2 Error: 赵六任主职的计划生效日期不能早于实际调动日期。"),
                messages.stream().sorted().collect(Collectors.toList()));
    }
}
