/*
 * Loads the appointment-collaboration rows whose dates are to be checked, by id.
 */
package kd.sihc.soecadm.business.application.service.datevalidate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免协作（soecadm_appremcoll）的日期校验应用服务：取出要校验日期的任免协作。
 */
public class AppremCollDateApplicationService {

    /** 这些id的任免协作（带任免人员 appremper、任免类型 type 与任职信息） */
    public DynamicObject[] getAllApprenCollInfos(List<Long> appRemCollIds) {
        // Loads the full objects rather than a chosen field list.
        return new HRBaseServiceHelper("soecadm_appremcoll").loadDynamicObjectArray(
                new QFilter("id", "in", appRemCollIds).toArray());
    }
}
