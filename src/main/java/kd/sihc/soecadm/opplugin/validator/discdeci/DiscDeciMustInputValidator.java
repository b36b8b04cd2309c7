/*
 * Checks that every row of the proposed-post entry names a company and an organization, plus one
 * more field chosen by the bill's apostpattern. Pattern "0" requires nastposition, "1" requires
 * naposition and "2" requires najob, while any other value adds nothing. Each missing value yields
 * its own error giving the 1-based row number and the field's localized display name, so a row
 * missing two fields produces two messages.
 */
package kd.sihc.soecadm.opplugin.validator.discdeci;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * <p>description: 讨论决定 拟任职信息-数据完整性校验</p>
 */
public class DiscDeciMustInputValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection dynamicObjects = dataEntity.getDynamicObjectCollection("naentryentity");
            // An empty fieldKey means the pattern matched no case, and the isNotEmpty check below
            // then keeps the list at its two fixed fields.
            String fieldKey = "";
            String postPattern = dataEntity.getString("apostpattern");
            switch (postPattern) {
                case "0" :
                    fieldKey =  "nastposition";
                    break;
                case "1" :
                    fieldKey =  "naposition";
                    break;
                case "2" :
                    fieldKey =  "najob";
                    break;
            }

            List<String> validatePropList = Lists.newArrayList("nacompany", "naorg");
            if(HRStringUtils.isNotEmpty(fieldKey)) {
                validatePropList.add(fieldKey);
            }

            for (int i = 0; i< dynamicObjects.size(); i++) {
                DynamicObject dynamicObject = dynamicObjects.get(i);
                // Row numbers in messages are 1-based, so the first row (i = 0) is reported as row
                // 1.
                int j = i;
                // 从1开始
                j += 1;
                for (String prop : validatePropList) {
                    // Only null counts as missing, so any value or reference that is present
                    // passes.
                    if( dynamicObject.get(prop) == null ) {
                        addErrorMessage(extendedDataEntity,
                                String.format(ResManager.loadKDString("请填写“拟任职信息”第%1$s行：%2$s。", "DiscDeciMustInputValidator_0", "sihc-soecadm-opplugin"), j, getPropertyName(dynamicObject, prop)));
                    }
                }
            }

        }
    }

    private String getPropertyName(DynamicObject dynamicObject, String property) {
        // The display name comes from the row's entity type metadata in the current locale and is
        // wrapped in quote marks for the message text.
        return "”" + dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue() + "“";
    }

}
