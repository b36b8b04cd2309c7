/*
 * Restricts an operation to dispatch-draft bills whose dispbillstatus is "A" or "B", but only
 * while the outmsgoa configuration parameter is on. When the parameter is off, every bill passes
 * unchecked. Each bill with any other status gets an error naming the current operation.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soebs.business.application.service.config.OutParamConfigService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * 启用“outmsgoa”参数时，仅拟稿发文状态为暂存/发文申请中的单据允许操作
 */
public class DispatchDraftApplyStatusOAValidator extends HRCoreBaseBillValidator {

    private static final OutParamConfigService outParamConfigService = ServiceFactory.getService(OutParamConfigService.class);

    @Override
    public void validate() {

        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        // The parameter is read once per run, before any bill is examined, so the decision applies
        // to the whole batch.
        boolean outMsgOA = (Boolean) outParamConfigService.getConfigParamValByType(
                "outmsgoa");
        if (!outMsgOA) {
            return;
        }
        for (ExtendedDataEntity extendedData : dataEntities) {

            DynamicObject dataEntity = extendedData.getDataEntity();
            String dispBillStatus = dataEntity.getString("dispbillstatus");

            // A null status fails both comparisons and is therefore rejected.
            if (!"A".equals(dispBillStatus) && !"B".equals(dispBillStatus)) {
                addErrorMessage(extendedData,
                        String.format(
                                ResManager.loadKDString("仅拟稿发文状态为暂存/发文申请中的单据允许%s。", "DispatchDraftApplySubmitValidator_5",
                                        "sihc-soecadm-opplugin"), getOperationName()));
            }

        }
    }
}
