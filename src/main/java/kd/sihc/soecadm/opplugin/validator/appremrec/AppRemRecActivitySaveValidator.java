/*
 * Blocks saving an intermediate activity form when its linked appointment/removal registration has
 * been terminated. Only the first selected entity is checked. Its registration is looked up
 * through the appremregid stored on the entity, and that registration's validstatus decides the
 * outcome.
 */
package kd.sihc.soecadm.opplugin.validator.appremrec;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class AppRemRecActivitySaveValidator extends HRDataBaseValidator {

    private static final AppRemRegQueryService appRemRegQueryService = ServiceFactory.getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();

        String operateKey = getOperateKey();
        // 校验 已终止 任免登记是否保存中间表单
        ExtendedDataEntity dataEntity = this.getDataEntities()[0];
        // The registration id comes from the form, not from the registration itself.
        Long appRemRegId = dataEntity.getDataEntity().getLong("appremregid");
        DynamicObject appRemRegInfo = appRemRegQueryService.getAppRemRegInfo(appRemRegId);
        String validStatus = appRemRegInfo.getString("validstatus");
        // Both conditions must hold: validstatus "2" and an operation key containing "save". A key
        // such as "submit" therefore passes.
        if ("2".equals(validStatus) && operateKey.contains("save")) {
            // 任免登记已终止，无法保存。
            addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("任免登记已终止，无法保存。", "MotionCommonValidator_2",
                            "sihc-soecadm-opplugin"));
        }
    }
}
