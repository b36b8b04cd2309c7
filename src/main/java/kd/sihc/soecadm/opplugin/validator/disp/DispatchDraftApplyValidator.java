/*
 * Blocks the current operation on any bill whose activitystatus is "1" or "9", adding one message
 * per such bill; every other value passes.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @description 拟发函校验器：仅待处理的单据允许操作
 */
public class DispatchDraftApplyValidator extends HRCoreBaseBillValidator {
    @Override
    public void validate() {
        final ExtendedDataEntity[] dataEntities = getDataEntities();
        for (final ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String activityStatus = dataEntity.getString("activitystatus");
            // Putting the constant first keeps a null status from throwing and lets such a bill
            // through.
            if ("1".equals(activityStatus)
                    || "9".equals(activityStatus)) {
                addErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待处理的单据允许%s。",
                        "InvestigationSolutionBillFinishValidator_0", "sihc-soecadm-opplugin", new Object[0]), getOperationName()));
            }

        }
    }
}
