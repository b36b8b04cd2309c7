/*
 * Requires each bill to carry non-empty dispatch-draft text in disptxt_tag before submission; a
 * null, empty or whitespace-only value adds a prompt asking the user to fill it in.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

import org.apache.commons.lang3.StringUtils;

/**
 *      拟发函提交校验器：拟稿发文信息大字段不能为空
 */
public class DispatchDraftApplyTmpTxt4SubmitValidator extends HRCoreBaseBillValidator {
    @Override
    public void validate() {
        final ExtendedDataEntity[] dataEntities = getDataEntities();
        for (final ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            //校验拟发文信息不为空
            String dispatchTxt = dataEntity.getString("disptxt_tag");
            // isBlank treats null, "" and "   " alike, so whitespace alone does not pass; the
            // upper length limit is checked by DispatchDraftApplyTmpTxtValidator.
            if (StringUtils.isBlank(dispatchTxt)) {
                addErrorMessage(extendedData,
                        ResManager.loadKDString("请填写“拟稿发文信息”。", "DispatchDraftApplySubmitValidator_6", "sihc-soecadm-formplugin", new Object[0]));
            }

        }
    }
}
