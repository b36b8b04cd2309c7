/*
 * Rebuilds a registration's authorized-organization entry from the person's current department and
 * the departments on the registration's appointment records.
 */
package kd.sdk.sihc.soecadm.business.service.auth;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免的授权组织服务。
 */
public class AuthOrgService {

    /**
     * 写任免登记的授权组织分录（authentry，每行一个部门 adminorg）：人员现任部门（porg）及其任免信息（soecadm_apprem）
     * 的各拟任免部门，去重，未填的不计；分录整体替换，随单据保存。
     */
    public void handleAppRemRegAuthEntry(DynamicObject appRemReg) {
        // LinkedHashSet drops duplicates and keeps the current department first, followed by
        // record departments in query order.
        Set<Long> orgIds = new LinkedHashSet<>();
        orgIds.add(appRemReg.getLong("porg.id"));
        long appRemRegId = appRemReg.getLong("id");
        // An unsaved registration (id 0) has no records to query, so only the current department
        // is used.
        if (appRemRegId != 0L) {
            Arrays.stream(new HRBaseServiceHelper("soecadm_apprem").query("adminorg",
                            new QFilter("appremregid", "=", appRemRegId).toArray()))
                    .forEach(appRem -> orgIds.add(appRem.getLong("adminorg.id")));
        }
        // Removes the 0 id that an unfilled department yields from either source.
        orgIds.remove(0L);
        DynamicObjectCollection authEntry = appRemReg.getDynamicObjectCollection("authentry");
        // Clearing before adding makes the entry a full replacement rather than an append. Nothing
        // is saved here.
        authEntry.clear();
        orgIds.forEach(orgId -> authEntry.addNew().set("adminorg", orgId));
    }
}
