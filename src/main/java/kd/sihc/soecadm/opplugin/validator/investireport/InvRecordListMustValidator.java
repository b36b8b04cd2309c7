/*
 * Requires every bill still in activity status "0" to have isnecessary filled with a value other
 * than "0"; bills with any other status are not checked.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @Description: 结论申报表执行校验器
 */
public class InvRecordListMustValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String activityStatus = dataEntity.getString("activitystatus");
            // An empty isnecessary and a value of "0" are treated alike and produce the same
            // required-fields message.
            if ("0".equals(activityStatus) && (
                dataEntity.getString("isnecessary").isEmpty() || dataEntity.getString("isnecessary")
                    .equals("0"))) {
                this.addErrorMessage(extendedData,
                    ResManager.loadKDString("请按要求填写必填字段信息。", "InvRecordCheckValidator_7",
                        "sihc-soecadm-opplugin"));
            }
        }
    }
}
