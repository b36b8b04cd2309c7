package kd.sihc.soecadm.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考察记录（soecadm_invrecord）查询服务。
 */
public class InvrecordQueryService {

    private static final HRBaseServiceHelper INVRECORD_HELPER = new HRBaseServiceHelper("soecadm_invrecord");

    /** 任免登记的考察记录id，没有时为null */
    public Long getInvrecordId(long appRemRegId) {
        DynamicObject invrecord = INVRECORD_HELPER.queryOne("id", new QFilter("appremregid", "=", appRemRegId).toArray());
        return invrecord == null ? null : invrecord.getLong("id");
    }
}
