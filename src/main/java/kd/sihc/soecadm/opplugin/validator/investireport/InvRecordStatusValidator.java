/*
 * Rejects the current operation on investigation record bills whose activity status is "1". The
 * status is read from the saved soecadm_invrecord row, falling back to the in-memory entity when
 * no saved row is found.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @Description: 结论申报表执行校验器
 */
public class InvRecordStatusValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            // Each bill costs one query by its id, and only the activitystatus field is selected.
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(
                "soecadm_invrecord");
            DynamicObject one = hrBaseServiceHelper.queryOne("activitystatus",
                dataEntity.getLong("id"));
            String activityStatus;
            // A bill with no saved row is judged by its in-memory status instead.
            if (HRObjectUtils.isEmpty(one)) {
                activityStatus = dataEntity.getString("activitystatus");
            } else {
                activityStatus = one.getString("activitystatus");
            }
            // Any status other than "1", null included, lets the operation through.
            if ("1".equals(activityStatus)) {
                this.addErrorMessage(extendedData,
                    // 已完成的单据不允许%s
                    String.format(
                        ResManager.loadKDString("仅待处理的单据允许%s。", "InvRecordCheckValidator_0",
                            "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}
