/*
 * Reports a missing-field error for each required value of a collaboration record: effectdate
 * always, and for a removal whose ismainpost is "1" also the target company, department, post
 * pattern and one target position field chosen by that pattern.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 任免协作 校验必录项
 *
 */
public class AppRemCollMustInputValidator extends HRDataBaseValidator {
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            String targetProperty;
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            this.setMustInput(extendedDataEntity, "effectdate");
            if (HRStringUtils.equals(dataEntity.getString("type"), AppRemTypeEnum.REMOVE.getNumber())
                    && "1".equals(dataEntity.getString("ismainpost"))) {
                this.setMustInput(extendedDataEntity, "tcompany");
                this.setMustInput(extendedDataEntity, "tdepartment");
                this.setMustInput(extendedDataEntity, "tpostpattern");
                // An empty pattern is already reported by the line above, so no position field is
                // then required.
                String tPostPattern = dataEntity.getString("tpostpattern");
                if (HRStringUtils.isNotEmpty(tPostPattern)) {
                    targetProperty = "";
                    // Pattern "0" needs tstposition, "1" needs tposition, "2" needs tjob; any
                    // other value leaves targetProperty empty and adds no requirement.
                    switch (tPostPattern) {
                        case "0":
                            targetProperty = "tstposition";
                            break;
                        case "1":
                            targetProperty = "tposition";
                            break;
                        case "2":
                            targetProperty = "tjob";
                            break;
                        default:
                            break;
                    }
                    if (HRStringUtils.isNotEmpty(targetProperty)) {
                        setMustInput(extendedDataEntity, targetProperty);
                    }
                }
            }
        }
    }

    /**
     * A value counts as missing when it is null or an empty String; references and other
     * non-String values are only checked for null.
     */
    private void setMustInput(ExtendedDataEntity extendedDataEntity, String property) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        if (Objects.isNull(dataEntity.get(property))) {
            this.addErrorMessage(extendedDataEntity
                    , String.format(ResManager.loadKDString("请填写%s。", "AppRemCollMustInputValidator_" + 0, "sihc-soecadm-opplugin")
                            , this.getPropertyName(dataEntity, property)));
        } else if (dataEntity.get(property) instanceof String && StringUtils.isEmpty(dataEntity.get(property).toString())) {
            this.addErrorMessage(extendedDataEntity
                    , String.format(ResManager.loadKDString("请填写%s。", "AppRemCollMustInputValidator_" + 0, "sihc-soecadm-opplugin")
                            , this.getPropertyName(dataEntity, property)));
        }
    }

    private String getPropertyName(DynamicObject dynamicObject, String property) {
        // The field's localized display name is wrapped in Chinese quotation marks for insertion
        // into the message.
        return "“" + dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue() + "”";
    }

}
