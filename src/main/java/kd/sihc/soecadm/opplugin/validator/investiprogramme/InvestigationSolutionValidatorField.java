/*
 * Applies the field checks for investigation solutions through a single-handler chain, gated by a
 * status check unless that check is turned off. When the option variable skip_status_validate is
 * absent, bills linked to a terminated registration are skipped without any message. So are bills
 * whose activitystatus is not "0". The remaining bills run the chain, and its messages are added
 * at their own levels.
 */
package kd.sihc.soecadm.opplugin.validator.investiprogramme;

import java.util.Collections;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityValidatorHelper;
import kd.sihc.soecadm.opplugin.validator.util.ErrorMessage;
import kd.sihc.soecadm.opplugin.validator.util.ValidateContext;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandler;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandlerBuild;

public class InvestigationSolutionValidatorField extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        // Only the presence of the variable matters. Its value is never read.
        boolean skipStatusValidate = getOption().containsVariable("skip_status_validate");
        // The empty default avoids the registration query when status checks are skipped, and the
        // set is not consulted in that case.
        Set<Long> terminatedAppRemRegIds = Collections.emptySet();
        //需要附加校验申请状态
        if (!skipStatusValidate) {
            terminatedAppRemRegIds = ActivityValidatorHelper.getTerminatedAppRemRegIds(getDataEntities());
        }
        ValidatorHandler validateChain = new ValidatorHandlerBuild()
                .addValidate(new ValidateHandlerInvestigationSolutionField(this))
                .build();
        for (ExtendedDataEntity extendedData : getDataEntities()) {
            if (!skipStatusValidate) {
                long appRemRegId = extendedData.getDataEntity().getLong("appremregid");
                //申请终止不走后续校验规则
                if (terminatedAppRemRegIds.contains(appRemRegId)) {
                    continue;
                }
                String activityStatus = extendedData.getDataEntity().getString("activitystatus");
                // A null or blank status also fails this test, so such bills are skipped too.
                if (!"0".equals(activityStatus)) {
                    continue;
                }
            }
            //执行校验
            ValidateContext validateContext = new ValidateContext();
            validateChain.validate(extendedData, validateContext);
            for (ErrorMessage errorMessage : validateContext.getErrorMessage()) {
                addMessage(extendedData, errorMessage.getMessage(), errorMessage.getErrorLevel());
            }
        }
    }
}
