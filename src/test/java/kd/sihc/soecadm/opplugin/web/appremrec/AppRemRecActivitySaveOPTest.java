/*
 * Runs the J03 activity save scenario for appointment-removal records and checks that bill 1,
 * whose registration is terminated, is refused with a FatalError.
 */
package kd.sihc.soecadm.opplugin.web.appremrec;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AppRemRecActivitySaveOPTest {

    @Test
    void aRecordOfATerminatedRegistrationIsNotSaved() {
        JSONObject out = job("J03-appremrec-activitysave.json");
        assertEquals(List.of("1 FatalError: 任免登记已终止，无法保存。"), messages(out));
        // The table then holds row 2 alone, so bill 1 was not written.
        assertEquals(1, table(out, "soecadm_appremrec").size());
        assertNotNull(row(out, "soecadm_appremrec", 2));
    }
}
