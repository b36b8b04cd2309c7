/*
 * Refreshes appointment registration authorization entries for each bill before the operation's
 * transaction, one bill at a time through a single service instance.
 */
package kd.sihc.soecadm.opplugin.web.appointregister;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sdk.sihc.soecadm.business.service.auth.AuthOrgService;

public class PositionChangeAuthDataOP extends HRCoreBaseBillOp {

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        AuthOrgService authOrgService = new AuthOrgService();
        for (DynamicObject dataEntity : dataEntities) {
            // Each entity is handled separately; an empty batch does nothing.
            authOrgService.handleAppRemRegAuthEntry(dataEntity);
        }
    }
}
