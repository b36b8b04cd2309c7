/*
 * Runs the J49 motion pre-submit scenario and checks that both submitted bills end with motion
 * status 1.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class MotionPreSubmitOpTest {

    @Test
    void j49SubmittingMarksTheMotionOfEverySubmittedBillDone() {
        JSONObject out = job("J49-motionpre-submit.json");
        assertEquals("1", row(out, "soecadm_motionpre", 1).getString("motionstatus"));
        assertEquals("1", row(out, "soecadm_motionpre", 2).getString("motionstatus"));
    }
}
