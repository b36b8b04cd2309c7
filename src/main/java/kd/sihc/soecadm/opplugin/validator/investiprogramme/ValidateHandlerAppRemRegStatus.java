/*
 * A chain step that flags a bill whose appremregid appears in a set of terminated registration ids
 * supplied by the caller. It adds a message with the current operation name and returns true on a
 * hit. The step runs no query itself. Each check is a single set lookup, so the caller must
 * compute the set before the chain runs.
 */
package kd.sihc.soecadm.opplugin.validator.investiprogramme;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sihc.soecadm.opplugin.validator.util.ErrorMessage;
import kd.sihc.soecadm.opplugin.validator.util.ValidateContext;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandler;

public class ValidateHandlerAppRemRegStatus extends ValidatorHandler {
    Set<Long> appRemTerminated;
    AbstractValidator validate;

    @Override
    protected boolean isShortCircuit() {
        return true;
    }

    /**
     * Accepts only the business-data validator, although it stores it through the wider base type,
     * and keeps the caller's set as given.
     */
    public ValidateHandlerAppRemRegStatus(InvestigationSolutionValidatorBizData validate, Set<Long> appRemTerminated) {
        this.appRemTerminated = appRemTerminated;
        this.validate = validate;
    }

    @Override
    public boolean doValidate(ExtendedDataEntity dataEntity, ValidateContext validateContext) {

        DynamicObject dbBill = dataEntity.getDataEntity();
        long appRemRegId = dbBill.getLong("appremregid");
        // A bill with no registration reads as 0, which matches only if the set itself contains 0.
        boolean existTerminated = appRemTerminated.contains(appRemRegId);
        if (existTerminated) {
            validateContext.addErrorMessage(new ErrorMessage(
                    (String.format(
                            ResManager.loadKDString(
                                    "任免登记已终止，无法%s。",
                                    "DispatchDraftApplySubmitValidator_3",
                                    "sihc-soecadm-opplugin"),
                            validate.getOperationName()))));
        }
        return existTerminated;
    }
}
