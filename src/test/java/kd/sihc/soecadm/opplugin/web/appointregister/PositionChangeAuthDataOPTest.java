/*
 * Runs the J08 registration scenario and checks the admin orgs written to each registration's auth
 * entry.
 */
package kd.sihc.soecadm.opplugin.web.appointregister;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class PositionChangeAuthDataOPTest {

    @Test
    void authEntryHoldsThePresentAndProposedDepartmentsOnce() {
        JSONObject out = job("J08-appointregister-authdata.json");
        assertEquals(List.of(3001L, 3002L), orgs(row(out, "soecadm_appremreg", 81)));
        assertEquals(List.of(3003L), orgs(row(out, "soecadm_appremreg", 82)));
    }

    /**
     * Maps each auth entry row to its admin org id in entry order, so the comparison checks both
     * order and count.
     */
    private static List<Long> orgs(JSONObject reg) {
        return reg.getJSONArray("authentry").stream().map(r -> ((JSONObject) r).getLong("adminorg")).toList();
    }
}
