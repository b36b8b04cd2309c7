/*
 * Runs the J47 save scenario for appointment-removal collections and checks that the save
 * validator refuses bill 2, whose stored collaboration status is not pending.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AppRemCollSaveValidatorTest {

    @Test
    void j47OnlyCollectionsStoredAsPendingAreSaved() {
        JSONObject out = job("J47-appremcoll-save.json");
        // 按库中的状态校验：提交上来的状态“0”不算
        assertEquals(List.of("2 Error: 仅任免协作状态为待处理的单据允许保存。"), messages(out));
        assertEquals("2024-06-01", row(out, "soecadm_appremcoll", 1).getString("effectdate"));
        // Date and status are joined so that one assertion shows the refused bill 2 keeping its
        // stored date and status 1.
        assertEquals("2024-05-20 1", row(out, "soecadm_appremcoll", 2).getString("effectdate") + " "
                + row(out, "soecadm_appremcoll", 2).getString("status"));
    }
}
