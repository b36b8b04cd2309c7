/*
 * Read-only queries over appointment registrations and their appointment records through two
 * shared helpers: by id, by registration, or by origin chain.
 */
package kd.sihc.soecadm.business.queryservice;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免登记查询服务：任免登记（soecadm_appremreg，appremstatus “D”为已终止）及其下的任免信息
 * （soecadm_apprem：appremregid 所属任免登记，appremstatus，originid 来源任免信息）。
 */
public class AppRemRegQueryService {

    private static final HRBaseServiceHelper APP_REM_REG_HELPER = new HRBaseServiceHelper("soecadm_appremreg");

    private static final HRBaseServiceHelper APP_REM_HELPER = new HRBaseServiceHelper("soecadm_apprem");

    /** 按id查询任免登记 */
    public DynamicObject[] getAppRemRegInfos(List<Long> appRemRegIds) {
        // Same as queryAppRemRegByIds, for callers that hold a List.
        return queryAppRemRegByIds(appRemRegIds);
    }

    /** 按id查询任免登记 */
    public DynamicObject[] queryAppRemRegByIds(Collection<Long> appRemRegIds) {
        // Loads full objects with an in-filter on id, and ids without a record are absent from the
        // result.
        return APP_REM_REG_HELPER.loadDynamicObjectArray(new QFilter("id", "in", appRemRegIds).toArray());
    }

    /** 查询一个任免登记，没有时为null */
    public DynamicObject getAppRemRegInfo(Long appRemRegId) {
        return APP_REM_REG_HELPER.loadSingle(appRemRegId);
    }

    /** 任免登记下的全部任免信息 */
    public DynamicObject[] getAppRemInfos(Long appRemRegId) {
        // Returns every record under the registration, whatever its status.
        return APP_REM_HELPER.loadDynamicObjectArray(new QFilter("appremregid", "=", appRemRegId).toArray());
    }

    /**
     * 按来源任免信息id查询任免信息：来源为其中之一的（originid），以及这些任免信息本身（原始任免信息即其自身的来源）。
     */
    public DynamicObject[] getAppRemInfosByOrigin(List<Long> originIds) {
        // 未填的id（0）不参与查询，否则会匹配所有未填来源的任免信息
        List<Long> ids = originIds.stream().filter(id -> id != null && id != 0L).distinct().collect(Collectors.toList());
        // If no id is left after dropping nulls and zeros, an empty array is returned without
        // querying.
        if (ids.isEmpty()) {
            return new DynamicObject[0];
        }
        // An OR of both conditions fetches the originals and the records derived from them in one
        // query. For example, ids [5] return record 5 plus every record whose originid is 5.
        return APP_REM_HELPER.loadDynamicObjectArray(new QFilter("originid", "in", ids).or("id", "in", ids).toArray());
    }
}
