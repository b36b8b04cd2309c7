/*
 * Caps the dispatch-draft text in disptxt_tag at 50000 characters and adds a message quoting the
 * limit when it is exceeded; blank text is let through here, leaving the empty check to the
 * submit-text validator.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 拟发函提交校验器：拟发文信息大小不能超过50000个字符
 */
public class DispatchDraftApplyTmpTxtValidator extends HRCoreBaseBillValidator {

    /**
     * Counted in Java chars (UTF-16 units), so a character outside the Basic Multilingual Plane
     * uses up two of the 50000.
     */
    public static final int DEFAULT_LEN = 50000;

    /**
     * Both the comparison and the error message read the limit from here, so the number shown to
     * the user matches the one enforced.
     */
    private int getMaxTxtLength() {
        return DEFAULT_LEN;
    }

    @Override
    public void validate() {
        final ExtendedDataEntity[] dataEntities = getDataEntities();
        for (final ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            //校验大字段长度不超过50000
            String dispatchTxt = dataEntity.getString("disptxt_tag");
            // Example: 50000 chars passes and 50001 fails; a null string is stopped by isBlank
            // before length() is called.
            if (!StringUtils.isBlank(dispatchTxt) && dispatchTxt.length() > getMaxTxtLength()) {
                addErrorMessage(extendedData,
                        String.format(ResManager.loadKDString("拟稿发文信息不能超过%s个字符。",
                                "DispatchDraftApplySubmitValidator_2", "sihc-soecadm-opplugin", new Object[0]), getMaxTxtLength()));
            }

        }
    }
}
