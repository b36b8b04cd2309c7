/*
 * Rejects a termination request with a fatal error when TerminationHelper says the registration
 * cannot be stopped. Only the first selected entity is examined.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.domain.appremreg.service.TerminationHelper;

public class CheckTerminationValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        ExtendedDataEntity dataEntity = this.getDataEntities()[0];
        DynamicObject appRemReg = dataEntity.getDataEntity();
        // 仅任免流程中或待生效的单据允许终止任免
        boolean canStop = TerminationHelper.getInstance().appRemRegCanStop(appRemReg);
        // The rule itself lives in TerminationHelper; this validator only turns a false result
        // into the message.
        if (!canStop) {
            // 仅任免流程中或待生效的单据允许终止任免。
            addFatalErrorMessage(dataEntity, "仅任免流程中或待生效的单据允许终止任免。");
        }
    }
}
