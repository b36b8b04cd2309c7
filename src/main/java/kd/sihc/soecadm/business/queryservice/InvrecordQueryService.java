/*
 * Finds the id of the investigation record linked to an appointment registration.
 */
package kd.sihc.soecadm.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考察记录（soecadm_invrecord）查询服务。
 */
public class InvrecordQueryService {

    /** 任免登记的考察记录 id，没有时为 null */
    public Long getInvrecordId(long appRemRegId) {
        // Only the id column of a single matching record is fetched.
        DynamicObject record = new HRBaseServiceHelper("soecadm_invrecord").queryOne("id",
                new QFilter("appremregid", "=", appRemRegId).toArray());
        // Returns null rather than 0 when no record exists, so callers can tell absence apart from
        // an id.
        return record == null ? null : record.getLong("id");
    }
}
