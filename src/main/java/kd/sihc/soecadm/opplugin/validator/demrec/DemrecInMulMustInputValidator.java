/*
 * Requires a conclusion on every row of the "resentryentity" entry. For each row whose conclusion
 * is empty, it builds a message with the 1-based row number and the field's quoted display name.
 * All row messages for a record are joined with CRLF into one fatal error. A record whose entry
 * has no rows, or whose rows are all filled, gets no message.
 */
package kd.sihc.soecadm.opplugin.validator.demrec;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.constants.activity.demrec.DemrecConstants;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;

public class DemrecInMulMustInputValidator extends HRDataBaseValidator implements DemrecConstants {
    @Override
    @ExcludeGeneratedReport
    public void validate() {
        // The base validator's checks run before the row checks.
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 多行异常信息集合
            List<String> resErrorMsgList = new ArrayList<>(10);
            // If the collection is empty the row loop does not run, so no error is raised.
            DynamicObjectCollection resEntryEntity = dataEntity.getDynamicObjectCollection("resentryentity");
            for (int i = 0; i < resEntryEntity.size(); i++) {
                // 必填的属性集合
                List<String> resMustInputFields = new ArrayList<>(10);
                DynamicObject resEntry = resEntryEntity.get(i);

                // 民主推荐结果取值
                if (HRStringUtils.isEmpty(resEntry.getString("conclusion"))) {
                    resMustInputFields.add(this.getPropertyName(resEntry, "conclusion"));
                }

                if (!CollectionUtils.isEmpty(resMustInputFields)) {
                    // The copy lets ++j yield the 1-based row number without moving the loop
                    // counter. For example, i = 0 formats as "第1行".
                    int j = i;
                    String errorMsg = new StringBuilder().append(String
                            .format(ResManager.loadKDString("请填写“民主推荐结果”第%s行：", "DemrecInMulMustInputValidator_5",
                                    "sihc-soecadm-opplugin", new Object[0]), ++j))
                            .append(Joiner.on('，').skipNulls().join(resMustInputFields)).append("。").toString();
                    resErrorMsgList.add(errorMsg);
                }
            }
            // 必填项是否合格
            boolean isMustInput = false;
            StringBuilder stringBuilder = new StringBuilder();
            // Every row message is followed by "\r\n", including the last one. For example, rows 1
            // and 3 missing give two lines in a single fatal message.
            if (!CollectionUtils.isEmpty(resErrorMsgList)) {
                for (int i = 0; i < resErrorMsgList.size(); i++) {
                    stringBuilder.append(resErrorMsgList.get(i));
                    stringBuilder.append("\r\n");
                }
                isMustInput = true;
            }

            // 添加异常
            if (isMustInput) {
                this.addFatalErrorMessage(extendedDataEntity, stringBuilder.toString());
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
        // Reads the property's display name for the current locale from the entity's type metadata
        // and wraps it in full-width quotes, e.g. “民主推荐结果”-style text.
        StringBuilder sb = new StringBuilder();

        return sb.append("“")
                .append(dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue())
                .append("”").toString();
    }
}
