/*
 * A chain step that rejects a bill whose activity status is not "0". It prefers the saved status
 * over the in-memory one, adds a message naming the current operation, and returns true when the
 * bill fails.
 */
package kd.sihc.soecadm.opplugin.validator.investiprogramme;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sihc.soecadm.opplugin.validator.util.ErrorMessage;
import kd.sihc.soecadm.opplugin.validator.util.ValidateContext;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandler;

public class ValidateHandlerActivityStatus extends ValidatorHandler {
    /**
     * Supplies the operation name placed in the error message.
     */
    AbstractValidator abstractValidator;
    public ValidateHandlerActivityStatus(AbstractValidator abstractValidator) {
        this.abstractValidator = abstractValidator;
    }

    @Override
    public boolean doValidate(ExtendedDataEntity dataEntity, ValidateContext validateContext) {

        DynamicObject bill = dataEntity.getDataEntity();
        String name = bill.getDataEntityType().getName();
        // The helper is built from the bill's own entity type name, so the same step works for
        // whatever bill type is being validated.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(name);
        String activityStatus;
        // Reads only the activitystatus of the saved row with this id. A bill that has no saved
        // row falls back to its in-memory value. Example: saved "1" and in-memory "0" gives "1",
        // and the bill is rejected.
        DynamicObject storedBill =hrBaseServiceHelper.queryOne("activitystatus",bill.getLong("id"));
        if (HRObjectUtils.isEmpty(storedBill)) {
            activityStatus = bill.getString("activitystatus");
        }else {
            activityStatus = storedBill.getString("activitystatus");
        }
        if (!"0".equals(activityStatus)) {
            validateContext.addErrorMessage(new ErrorMessage(String.format(ResManager.loadKDString("仅待处理的单据允许%s。",
                    "InvestigationSolutionBillFinishValidator_0", "sihc-soecadm-opplugin"), abstractValidator.getOperationName())));
            // Returning true reports this bill as failed to the chain.
            return true;
        }
        return false;
    }
}
