/*
 * Turns a plain permission check for the current user into a dimension value result.
 */
package kd.sihc.soecadm.business.application.external;

import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.DimValueResult;

/**
 * 权限外部服务。
 */
public class AuthorityExternalService {

    /**
     * 当前用户在表单的权限项上的维度值范围：有该权限项时为全部范围，没有时没有可选的值。
     */
    public static DimValueResult getDimValueResult(String permItemId, String entityName) {
        // Checks the given permission item on the entity, within app "soecadm", for the user taken
        // from the request context.
        boolean all = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "soecadm",
                entityName, permItemId);
        // The value list is always empty; the boolean alone says whether the whole range is
        // allowed.
        return new DimValueResult(all, Collections.emptyList());
    }
}
