/*
 * Tests the AppRemReg termination check and the download-all check, partly through scenario files
 * and partly through inline specs. The inline specs point at plugins by class name built from PKG.
 * A test either inspects the resulting store rows or only asserts the list of validation messages.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AppRemTerminationOpTest {

    private static final String PKG = "kd.sihc.soecadm.opplugin.web.appremreg.";

    @Test
    void terminatingSkipsATerminatedRegistrationAndEndsTheOther() {
        // Registration 21 draws a fatal message, while 22 is terminated with its child apprem
        // rows, its process instance and its motions updated.
        JSONObject out = job("J10-appremreg-termination.json");
        assertEquals(List.of("21 FatalError: 仅任免流程中或待生效的单据允许终止任免。"), messages(out));
        JSONObject reg = row(out, "soecadm_appremreg", 22);
        assertEquals("D 2 TERMINATE_MANUAL 1 人选调整", reg.getString("appremstatus") + " " + reg.getString("validstatus") + " "
                + reg.getString("terminatetype") + " " + reg.getString("terminator") + " " + reg.getString("terminationexplain"));
        assertEquals("D D", row(out, "soecadm_apprem", 221).getString("appremstatus") + " "
                + row(out, "soecadm_apprem", 222).getString("appremstatus"));
        // Process 622 must be in state terminated, and its first task must carry action terminate.
        assertEquals("terminated terminate", row(out, "wf_processinstance", 622).getString("state") + " "
                + row(out, "wf_processinstance", 622).getJSONArray("tasks").getJSONObject(0).getString("action"));
        assertEquals("1 2", row(out, "soecadm_motion", 1).getString("activitystatus") + " "
                + row(out, "soecadm_motion", 2).getString("activitystatus"));
    }

    @Test
    void onlyRegistrationsInProcessOrWaitingToTakeEffectCanStop() {
        // Spec prefix ending in a comma, so each check below only appends its bills array.
        String check = "entity:'soecadm_appremreg',operation:'checktermination',type:'donothing',plugins:['" + PKG + "CheckAppTerminationOp'],";
        // Status C passes with validstatus '0' and with no validstatus, but with validstatus '1'
        // it draws the fatal message.
        assertEquals(List.of(), messages(run("{" + check + "bills:[{id:1,appremstatus:'C',validstatus:'0'}]}")));
        assertEquals(List.of(), messages(run("{" + check + "bills:[{id:1,appremstatus:'C'}]}")));
        assertEquals(List.of("1 FatalError: 仅任免流程中或待生效的单据允许终止任免。"),
                messages(run("{" + check + "bills:[{id:1,appremstatus:'C',validstatus:'1'}]}")));
    }

    @Test
    void downloadingAllAttachmentsOfARegistrationWithoutAnyIsRefused() {
        JSONObject out = job("J11-appremreg-attachment-download.json");
        // Registration 32 alone draws the no-attachment message in this scenario.
        assertEquals(List.of("32 Error: 已选人员暂无附件，无法下载。"), messages(out));
    }

    @Test
    void attachmentsOfTheProcessBillsCountAndABatchIsNotChecked() {
        // Template whose %s takes the bills array. Motion 1 belongs to registration 31 and carries
        // an attachment, so 31 passes through its process bill.
        String op = "{store:{soecadm_motion:[{id:1,appremregid:31}],bos_attachment:[{formid:'soecadm_motion',interid:'1',name:'a.pdf'}]},"
                + "entity:'soecadm_appremreg',operation:'downloadall',type:'donothing',plugins:['" + PKG + "AttachmentDLOp'],bills:%s}";
        assertEquals(List.of(), messages(run(String.format(op, "[{id:31}]"))));
        // Registrations 32 and 33 selected together draw no message, although 32 alone is refused
        // in the scenario file above.
        assertEquals(List.of(), messages(run(String.format(op, "[{id:32},{id:33}]"))));
    }
}
