/*
 * Singleton repository that writes back the validity and sync results of a collaboration record.
 */
package kd.sihc.soecadm.business.domain.repository.appremcoll;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免协作（soecadm_appremcoll）仓储。
 */
public final class AppRemCollRepository {

    private static final AppRemCollRepository INSTANCE = new AppRemCollRepository();

    /**
     * One helper for the collaboration entity is shared by all callers through the single
     * instance.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("soecadm_appremcoll");

    private AppRemCollRepository() {
    }

    public static AppRemCollRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 任免协作完成后写回其生效与同步结果：有效状态 validstatus（“1”已生效）与同步状态 syncstatus（“0”待同步，
     * “1”同步成功），取自给出的任免协作。
     */
    public void complAppRelColl(DynamicObject appRemColl) {
        // The stored record is loaded by the given id, and only the two status fields are copied,
        // so other saved fields are not overwritten by the in-memory object.
        DynamicObject stored = helper.loadSingle(appRemColl.getLong("id"));
        stored.set("validstatus", appRemColl.getString("validstatus"));
        stored.set("syncstatus", appRemColl.getString("syncstatus"));
        helper.updateOne(stored);
    }
}
