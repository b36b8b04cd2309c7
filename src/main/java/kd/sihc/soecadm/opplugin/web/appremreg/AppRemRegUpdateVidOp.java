/*
 * Before the transaction, the data entities of every entry that passed validation are sent as one
 * array to AppRemRegApplicationService.updateVid; entries that failed validation are left out.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class AppRemRegUpdateVidOp extends HRDataBaseOp {
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        ServiceFactory.getService(AppRemRegApplicationService.class).updateVid(
                e.getValidExtDataEntities().stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new));
    }
}
