/*
 * Checks each bill's own activity status with no query: "2" adds a non-fatal terminated error,
 * while "1" or "3" adds a fatal pending-input error.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.utils.CommonErrorMsgUtils;

public class PubPerInputValidator extends HRDataBaseValidator {

	
	@Override
	public void validate() {
		super.validate();

        for (ExtendedDataEntity extendedData : getDataEntities()) {
        	DynamicObject dataEntity = extendedData.getDataEntity();

            String activityStatus = dataEntity.getString("activitystatus");
            if ("2".equals(activityStatus)) {
            	// Non-fatal, unlike the fatal pending-input case below; both messages come from
            	// CommonErrorMsgUtils and carry the operation name.
            	addErrorMessage(extendedData, CommonErrorMsgUtils.getTerminateMsg(getOperationName()));	
            } 
            if ("1".equals(activityStatus) || "3".equals(activityStatus)){
            	addFatalErrorMessage(extendedData, CommonErrorMsgUtils.getPendingInputMsg(getOperationName()));
            }
        }
	}

}
