/*
 * Rejects the current operation on dispatch-draft bills whose status does not allow it, unless the
 * global "outmsgoa" config parameter is on, in which case every bill passes. For each bill, the
 * "outmsgexam" flag picks the field that is checked: billstatus must be "A" or "G", otherwise
 * dispbillstatus must be "A". Each failing bill gets one message naming the current operation.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soebs.business.application.service.config.OutParamConfigService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * @description 拟发函提交校验器：单据状态为暂存/待重新提交，或拟稿发文状态为暂存
 */
public class DispatchDraftApplyStatusValidator extends HRCoreBaseBillValidator {
    /**
     * Resolved once when the class loads and shared by every instance; each validate call reads
     * the outmsgoa parameter through it.
     */
    private static final OutParamConfigService outParamConfigService = ServiceFactory.getService(OutParamConfigService.class);

    @Override
    public void validate() {
        final ExtendedDataEntity[] dataEntities = getDataEntities();
        // 启用外部OA消息参数时不做状态校验
        boolean outMsgOA = (boolean) outParamConfigService.getConfigParamValByType("outmsgoa");
        // Returning here leaves every bill in the batch without an error, so the per-bill flag
        // below is never read.
        if (outMsgOA) {
            return;
        }
        for (final ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            boolean outMsgExam = dataEntity.getBoolean("outmsgexam");
            // Example: outmsgexam true with billstatus "B" fails; outmsgexam false with
            // dispbillstatus "A" passes whatever billstatus holds.
            if (outMsgExam) {
                String billStatus = dataEntity.getString("billstatus");
                if (!"A".equals(billStatus)
                        && !"G".equals(billStatus)) {
                    addErrorMessage(extendedData,
                            String.format(ResManager.loadKDString("仅单据状态为暂存/待重新提交的单据允许%s。",
                                    "DispatchDraftApplySubmitValidator_0", "sihc-soecadm-opplugin", new Object[0]), getOperationName()));
                }
            } else {
                String dispatchBillStatus = dataEntity.getString("dispbillstatus");
                if (!"A".equals(dispatchBillStatus)) {
                    addErrorMessage(extendedData,
                            String.format(ResManager.loadKDString("仅拟稿发文状态为暂存的单据允许%s。",
                                    "DispatchDraftApplySubmitValidator_1", "sihc-soecadm-opplugin", new Object[0]), getOperationName()));
                }
            }

        }
    }
}
