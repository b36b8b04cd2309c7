/*
 * Checks the required fields on every row of a bill's entryentity entry and fails the bill with
 * one combined fatal message. For each row it collects the display names of the missing fields:
 * announcertype, then innerannouncer when the type is "1" or outerannouncer when it is "2", then
 * announcedate. Each row with gaps yields one line carrying its one-based row number. The lines of
 * one bill are joined with CRLF into a single message.
 */
package kd.sihc.soecadm.opplugin.validator.announce;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.constants.AnnounceConstants;

/**
 * @description 公示分录各行的必填项校验
 */
public class AnnounceInputMultiMustInputValidator extends HRDataBaseValidator implements AnnounceConstants {

    @Override
    public void validate () {
        super.validate ();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection dynamicObjects = dataEntity.getDynamicObjectCollection("entryentity");
            // Holds one message per incomplete row; it is created afresh for each bill, so
            // messages never cross bills.
            List<String> errorMsgList = new ArrayList<>(10);
            for (int i = 0; i < dynamicObjects.size(); i++) {
                DynamicObject dynamicObject = dynamicObjects.get(i);
                List<String> mustInputField = new ArrayList<>(10);
                // An empty type skips the type-specific checks, so for that row only the type
                // itself (and possibly the date) is reported.
                if (HRStringUtils.isEmpty(dynamicObject.getString("announcertype"))) {
                    mustInputField.add(getPropertyName(dynamicObject, "announcertype"));
                }else {
                    String announcerType = dynamicObject.getString("announcertype");
                    if (HRStringUtils.equals(announcerType, "1")){
                        if (Objects.isNull(dynamicObject.get("innerannouncer"))) {
                            mustInputField.add(getPropertyName(dynamicObject, "innerannouncer"));
                        }
                    }
                        // Read for every non-empty type but checked only when the type is "2",
                        // where a null or empty map counts as missing.
                        Map<String, Object> outerAnnouncer = (Map<String, Object>) dynamicObject.get("outerannouncer");
                    if (HRStringUtils.equals(announcerType, "2")){
                        if (CollectionUtils.isEmpty(outerAnnouncer)) {
                            mustInputField.add(getPropertyName(dynamicObject, "outerannouncer"));
                        }
                    }
                }
                // The date is required whatever the type, so a row can report, for example, both
                // the type and the date.
                if (Objects.isNull(dynamicObject.get("announcedate"))){
                    mustInputField.add(getPropertyName(dynamicObject, "announcedate"));
                }
                if (!CollectionUtils.isEmpty(mustInputField)){
                    // Converts the zero-based index to the one-based row the user sees: i = 0
                    // becomes row 1 through the pre-increment below.
                    int rowNumber = i;
                    StringBuilder builder = new StringBuilder();
                    // Field names are joined with a full-width comma and closed with a full-width
                    // full stop; skipNulls drops any null display name.
                    String errorMsg = builder.append(String.format(ResManager.loadKDString("请填写“内部人员”第%s行：", "AnnounceInputMultiMustInput_Validator_0"
                            , "sihc-soecadm-opplugin", new Object[0]), ++rowNumber))
                            .append(Joiner.on('，').skipNulls().join(mustInputField)).append("。").toString();
                    errorMsgList.add(errorMsg);
                }
            }
            if (!CollectionUtils.isEmpty(errorMsgList)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Joins row messages with CRLF and no trailing separator: two incomplete rows give
                // row1 message, CRLF, row2 message.
                for (int i = 0; i < errorMsgList.size(); i++) {
                    stringBuilder.append(errorMsgList.get(i));
                    if (i != errorMsgList.size() - 1) {
                        stringBuilder.append("\r\n");
                    }
                }
                // A single fatal message per bill covers all of its incomplete rows.
                this.addFatalErrorMessage(extendedDataEntity, stringBuilder.toString());
            }
        }
    }

    /**
     * 获取显示名
     */
    private String getPropertyName(DynamicObject dynamicObject, String property) {
        // Wraps the field's localized display name in curly quotes; the property must exist on the
        // row's type, since its metadata is read directly.
        return "“" + dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue() + "”";
    }
}
