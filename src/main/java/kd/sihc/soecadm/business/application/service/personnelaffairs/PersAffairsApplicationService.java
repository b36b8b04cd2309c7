/*
 * Stops pending personnel affairs by setting their change status from "0" to "2" and saving only
 * those affairs to soecadm_appremaffairs.
 */
package kd.sihc.soecadm.business.application.service.personnelaffairs;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人事事务应用服务（人事事务见 AppRemAffairsService）。
 */
public class PersAffairsApplicationService {

    /** 终止人事变动：待生效（changestatus “0”）的人事事务置为已终止（“2”）并保存，其余不变 */
    public void personChangeStop(DynamicObject[] affairs) {
        // Only affairs still at "0" are selected, so affairs that have already taken effect or
        // were already stopped stay unchanged and are not written again.
        DynamicObject[] waiting = Arrays.stream(affairs).filter(affair -> "0".equals(affair.getString("changestatus")))
                .toArray(DynamicObject[]::new);
        Arrays.stream(waiting).forEach(affair -> affair.set("changestatus", "2"));
        // When no affair is pending, an empty array is passed to update.
        new HRBaseServiceHelper("soecadm_appremaffairs").update(waiting);
    }
}
