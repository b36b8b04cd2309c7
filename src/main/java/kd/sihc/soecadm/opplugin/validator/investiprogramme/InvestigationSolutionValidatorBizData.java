/*
 * Runs a two-step handler chain over each bill. The first step checks whether the linked
 * registration has been terminated, and the second checks the activity status. The terminated
 * registration ids are computed once for the whole batch before the loop. Each bill gets its own
 * context, and its collected messages are copied onto that bill at their recorded levels.
 */
package kd.sihc.soecadm.opplugin.validator.investiprogramme;

import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityValidatorHelper;
import kd.sihc.soecadm.opplugin.validator.util.ErrorMessage;
import kd.sihc.soecadm.opplugin.validator.util.ValidateContext;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandler;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandlerBuild;

public class InvestigationSolutionValidatorBizData extends HRCoreBaseBillValidator {

    @Override
    public void validate() {

        /**
         * 校验申请记录状态
         */
        Set<Long> terminatedAppRemRegIds = ActivityValidatorHelper.getTerminatedAppRemRegIds(getDataEntities());
        // The termination handler receives the precomputed id set and is added to the chain before
        // the status handler.
        ValidatorHandler appRemRegStatusValidatorHandler = new ValidateHandlerAppRemRegStatus(this, terminatedAppRemRegIds);
        ValidatorHandler statusValidatorHandler = new ValidateHandlerActivityStatus(this);
        ValidatorHandler validateChain = new ValidatorHandlerBuild()
                .addValidate(appRemRegStatusValidatorHandler)
                .addValidate(statusValidatorHandler)
                .build();
        //执行校验
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // A fresh context per bill keeps one bill's messages from being attached to another.
            ValidateContext validateContext = new ValidateContext();
            validateChain.validate(dataEntity, validateContext);
            for (ErrorMessage errorMessage : validateContext.getErrorMessage()) {
                addMessage(dataEntity, errorMessage.getMessage(), errorMessage.getErrorLevel());
            }
        }
    }
}
