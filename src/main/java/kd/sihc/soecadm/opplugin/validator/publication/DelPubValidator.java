/*
 * Rejects an operation on each bill whose push status is "0", adding a non-fatal error that names
 * the operation.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class DelPubValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        Arrays.stream(getDataEntities()).forEach(extendedData -> {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String pushStatus = dataEntity.getString("pushstatus");
            // Any other push status, null included, passes.
            if ("0".equals(pushStatus)) {
                // The loaded text is passed through String.format afterwards, so the operation
                // name fills its %s.
                addErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待推送的单据允许%s。", "DelPubValidator_1", "sihc-soecadm-opplugin", new Object[0]), getOperationName()));
            }
        });
    }
}
