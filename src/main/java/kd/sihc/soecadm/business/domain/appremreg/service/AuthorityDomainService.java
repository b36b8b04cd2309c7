/*
 * Returns the admin organizations a user may use for one permission item: all of them when the
 * permission check passes, and none otherwise.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 权限领域服务。
 */
public class AuthorityDomainService {

    /**
     * 用户在应用表单的权限项上有权限的行政组织（haos_adminorghr，公司也是行政组织）：有该权限时为全部行政组织，否则没有。
     */
    public static List<Long> getUserAdminOrg(long userId, String appId, String entityName, String permItemId) {
        if (!PermissionServiceHelper.checkPermission(userId, appId, entityName, permItemId)) {
            return Collections.emptyList();
        }
        // A null filter loads every admin organization id, with no limit by org.
        return Arrays.stream(new HRBaseServiceHelper("haos_adminorghr").query("id", null))
                .map(org -> org.getLong("id")).collect(Collectors.toList());
    }
}
