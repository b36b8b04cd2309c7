/*
 * Keeps one roster record per appointment registration in step with it. generateAppRemRec upserts
 * the record from the registration's fields, and updateByAppRemReg later overwrites named fields
 * from a field-to-value map.
 */
package kd.sihc.soecadm.business.application.service.appremrec.impl;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 任免名册应用服务：每个提交的任免登记在任免名册（soecadm_appremrec，appremregid）有一条记录，
 * 带登记单的人员与任免类型，及其职务名称（由任免登记生成的名称刷新）。
 */
public class AppRemRecApplicationService {

    private static final HRBaseServiceHelper APP_REM_REC_HELPER = new HRBaseServiceHelper("soecadm_appremrec");

    /**
     * 生成任免登记的任免名册记录：没有时新增，已有时刷新；记录单据编号、员工、任免人员及其姓名（外部人员未建任免人员时
     * 取登记的姓名）、人员来源、任免类型。
     */
    public void generateAppRemRec(DynamicObject appRemReg) {
        long appRemRegId = appRemReg.getLong("id");
        // The lookup by registration id means a second call updates the same record instead of
        // adding another.
        DynamicObject appRemRec = APP_REM_REC_HELPER.queryOne(new QFilter("appremregid", "=", appRemRegId).toArray());
        if (appRemRec == null) {
            appRemRec = APP_REM_REC_HELPER.generateEmptyDynamicObject();
            appRemRec.set("appremregid", appRemRegId);
        }
        // Fields that share a name on both entities are copied as values.
        for (String field : Arrays.asList("billno", "employee", "appremper", "persource", "appremtype")) {
            appRemRec.set(field, appRemReg.get(field));
        }
        String name = appRemReg.getString("appremper.name");
        // Example: an internal person named on appremper gives that name. An external person with
        // no appremper gives an empty name, so outpername is used.
        appRemRec.set("name", StringUtils.isEmpty(name) ? appRemReg.getString("outpername") : name);
        APP_REM_REC_HELPER.saveOne(appRemRec);
    }

    /**
     * 按任免登记刷新其任免名册记录的字段（如职务名称、职务层次）；没有名称时不刷新。
     */
    public void updateByAppRemReg(Long appRemRegId, Map<String, String> nameMap) {
        // A null or empty map returns before anything is loaded.
        if (nameMap == null || nameMap.isEmpty()) {
            return;
        }
        DynamicObject[] appRemRecs = APP_REM_REC_HELPER.loadDynamicObjectArray(new QFilter("appremregid", "=", appRemRegId).toArray());
        // Each map key is a field name, and its value is set as given on every record of the
        // registration.
        Arrays.stream(appRemRecs).forEach(appRemRec -> nameMap.forEach(appRemRec::set));
        APP_REM_REC_HELPER.update(appRemRecs);
    }
}
