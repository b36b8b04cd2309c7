/*
 * Rejects the operation for each collaboration record whose stored status, re-read by id, is not
 * "0", naming the current operation in the message.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;

/**
 * 任免协作-保存校验
 *
 */
public class AppRemCollSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {

            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // The database copy is used, so the check reflects the saved status rather than values
            // edited on the form.
            DynamicObject appRemColl = CommonRepository.selectById(dataEntity.getLong("id"),
                    "soecadm_appremcoll");
            if (!"0".equals(appRemColl.getString("status"))) {
                this.addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("仅任免协作状态为待处理的单据允许%s。", "AppRemCollSaveValidator_0",
                                "sihc-soecadm-opplugin", new Object[0]), this.getOperationName()));
            }
        }
    }
}
