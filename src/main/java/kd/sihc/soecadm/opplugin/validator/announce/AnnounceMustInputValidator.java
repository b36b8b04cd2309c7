/*
 * Checks the required fields on an announcement bill's header, but only for bills whose stored
 * record in soecadm_announce has activitystatus "0". It loads the stored records for all bill
 * primary keys in one call, then finds each bill's stored record. If that record is pending, it
 * checks the bill's in-memory data: announcertype, innerannouncer for type "1", outerannouncer for
 * type "2", and announcedate. Missing fields are joined into one non-fatal error per bill.
 */
package kd.sihc.soecadm.opplugin.validator.announce;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.constants.AnnounceConstants;

/**
 * @Description: 任免公示必要信息页签的必填项校验：
 * 公示负责人类型、内部负责人（当公示负责人类型=【内部人员】时）、外部负责人（当公示负责人类型=【外部人员】时）、公示日期
 */
public class AnnounceMustInputValidator extends HRDataBaseValidator implements AnnounceConstants {

    @Override
    public void validate() {
        super.validate();

        // The pending status comes from this stored copy, while field values come from the
        // submitted data entity below. A bill with no stored record therefore matches nothing and
        // is not checked.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soecadm_announce").loadDynamicObjectArray(Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getBillPkId).toArray());

        // 遍历数据进行校验
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {

            // Matches by unboxing the primary key to long; findFirst means each bill is checked at
            // most once.
            Arrays.stream(dynamicObjects)
                    .filter(dy -> dy.getLong("id") == (Long) extendedDataEntity.getBillPkId())
                    .filter(dy -> HRStringUtils.equals(dy.getString("activitystatus"), "0")).findFirst()
                    .ifPresent(dy -> {
                        List<String> mustInputField = new ArrayList<>(10);

                        // 数据包
                        DynamicObject dataEntity = extendedDataEntity.getDataEntity();

                        //公示负责人类型、内部负责人（当公示负责人类型=【内部人员】时）、外部负责人（当公示负责人类型=【外部人员】时）
                        if (HRStringUtils.isEmpty(dataEntity.getString("announcertype"))) {
                            // With no type, neither announcer field is required, so the message
                            // lists only the type and possibly the date.
                            mustInputField.add(getPropertyName(dataEntity, "announcertype"));
                        } else {
                            String announcerType = dataEntity.getString("announcertype");
                            if (HRStringUtils.equals(announcerType, "1")) {
                                if (Objects.isNull(dataEntity.get("innerannouncer"))) {
                                    mustInputField.add(getPropertyName(dataEntity, "innerannouncer"));
                                }
                            }
                            // Cast to a map, where null or empty means no outer announcer; it is
                            // checked only for type "2".
                            Map<String, Object> outerAnnouncer = (Map<String, Object>) dataEntity.get("outerannouncer");
                            if (HRStringUtils.equals(announcerType, "2")) {
                                if (CollectionUtils.isEmpty(outerAnnouncer)) {
                                    mustInputField.add(getPropertyName(dataEntity, "outerannouncer"));
                                }
                            }
                        }

                        //公示日期
                        if (Objects.isNull(dataEntity.get("announcedate"))) {
                            // Required for every announcer type.
                            mustInputField.add(getPropertyName(dataEntity, "announcedate"));
                        }

                        // 存在未填写的必填项时提示
                        if (!CollectionUtils.isEmpty(mustInputField)) {
                            // One message per bill. Example: a missing type and date fill the %s
                            // slot with the two quoted display names, joined by a full-width comma
                            // and followed by a full-width full stop.
                            this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("请填写：%s",
                                    "AnnounceMustInputValidator_0", "sihc-soecadm-opplugin", new Object[0]),
                                    Joiner.on('，').skipNulls().join(mustInputField) + "。"));
                        }
                    });
        }
    }

    /**
     * 获取显示名
     */
    private String getPropertyName(DynamicObject dynamicObject, String property) {
        // Wraps the field's localized display name in curly quotes; the property must exist on the
        // bill's type.
        return "“" + dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue() + "”";
    }
}
