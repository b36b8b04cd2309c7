/*
 * Requires the header-level conclusion of each record. If it is empty, a single fatal error is
 * raised, made of the "请填写" prefix, the field's quoted display name and a closing "。". Records
 * with a conclusion pass silently.
 */
package kd.sihc.soecadm.opplugin.validator.demrec;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.constants.activity.demrec.DemrecConstants;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;

public class DemrecInSingleMustInputValidator extends HRDataBaseValidator implements DemrecConstants {
    @Override
    @ExcludeGeneratedReport
    public void validate() {
        // The base validator's checks run first.
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // The prefix is loaded under a resource key named after the multi-row validator, so
            // both validators share one translation.
            String message = ResManager.loadKDString("请填写", "DemrecInMulMustInputValidator_0", "sihc-soecadm-opplugin",
                    new Object[0]);
            // 必填的属性集合
            List<String> mustInputFields = new ArrayList<>(10);

            // 民主推荐结果是否取值
            if (HRStringUtils.isEmpty(dataEntity.getString("conclusion"))) {
                mustInputFields.add(this.getPropertyName(dataEntity, "conclusion"));
            }

            if (!CollectionUtils.isEmpty(mustInputFields)) {
                // Names are joined with "、". With the single possible field the result is prefix +
                // “display name” + "。".
                String errorMsg = new StringBuilder().append(message).append(Joiner.on('、').skipNulls().join(mustInputFields))
                        .append("。").toString();
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }

    /**
     * 获取实体属性名称
     *
     * @param dynamicObject 实体数据
     * @param property      查询的属性名
     * @return java.lang.String
     */
    @ExcludeGeneratedReport
    private String getPropertyName(DynamicObject dynamicObject, String property) {
        // Builds the quoted, locale-specific display name from the entity type's property
        // metadata, the same way the multi-row validator does.
        StringBuilder sb = new StringBuilder();

        return sb.append("“")
                .append(dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue())
                .append("”").toString();
    }
}
