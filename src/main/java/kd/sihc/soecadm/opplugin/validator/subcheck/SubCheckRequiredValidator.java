/*
 * Rejects each record whose activity status is "0" when the form check for its linked appointment
 * and removal registration returns text. That text names what is still unfinished and goes into
 * the error message. ArrayUtils.reverse is called on the shared dataEntities array before the loop
 * runs.
 */
package kd.sihc.soecadm.opplugin.validator.subcheck;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.business.application.service.subcheck.form.SubCheckFormService;

/**
 * 任免必须完成表单填写
 */
public class SubCheckRequiredValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        ArrayUtils.reverse(dataEntities);
        for(ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject subCheck = dataEntity.getDataEntity();
            String status = subCheck.getString("activitystatus");
            // Only status "0" records are checked; a record with any other status passes without
            // calling the form service.
            if (status.equals("0")){
                Long appRemRegId = subCheck.getLong("appremregid");
                String result = SubCheckFormService.checkForm(appRemRegId);
                // An empty result means the form is complete; any other result is put into the
                // message through %s.
                if (!result.isEmpty()){
                    this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求完成%s。", "SubCheckRequiredValidator_0", "sihc-soecadm-opplugin", new Object[0]),result));
                }
            }

        }


    }
}
