/*
 * Checks two fields of an investigation solution: that an investigation method option is chosen,
 * and that the start date is not after the end date. Each predicate adds its own message and
 * returns true when its rule fails. When the option variable op_is_pop is present, the two are
 * joined with or, so the date check is skipped once the method is missing. Otherwise both always
 * run, and both messages can be recorded.
 */
package kd.sihc.soecadm.opplugin.validator.investiprogramme;

import java.util.Date;
import java.util.Objects;
import java.util.function.BiPredicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.sihc.soecadm.opplugin.validator.util.ErrorMessage;
import kd.sihc.soecadm.opplugin.validator.util.ValidateContext;
import kd.sihc.soecadm.opplugin.validator.util.ValidatorHandler;

import org.apache.commons.lang3.StringUtils;

public class ValidateHandlerInvestigationSolutionField extends ValidatorHandler {
    private final InvestigationSolutionValidatorField validate;

    public ValidateHandlerInvestigationSolutionField(InvestigationSolutionValidatorField validate) {
        this.validate = validate;
    }

    /**
     * StringUtils.isEmpty treats both null and "" as a missing method.
     */
    BiPredicate<DynamicObject, ValidateContext> predicateInvMethod = (dataEntity, validateContext) -> {
        String invMethodOption = dataEntity.getString("invmethodoption");
        boolean result = StringUtils.isEmpty(invMethodOption);
        if (result) {
            validateContext.addErrorMessage(new ErrorMessage(
                    (ResManager.loadKDString("请选择考察方法。"
                            , "FinishInvestigationSolutionFieldValidator_0"
                            , "sihc-soecadm-formplugin")
                    )));
        }
        return result;
    };
    BiPredicate<DynamicObject, ValidateContext> predicateDate = (dataEntity, validateContext) -> {
        Date startDate = dataEntity.getDate("invstartdate");
        Date endDate = dataEntity.getDate("invenddate");
        // Fails only when both dates are set and the start is strictly later. Equal dates pass,
        // and so does a missing date. Example: start on the 10th and end on the 5th fails.
        boolean result = Objects.nonNull(startDate) && Objects.nonNull(endDate) && startDate.after(endDate);
        if (result) {
            validateContext.addErrorMessage(new ErrorMessage(
                    (ResManager.loadKDString("考察结束日期应晚于考察开始日期。"
                            , "FinishInvestigationSolutionFieldValidator_1"
                            , "sihc-soecadm-formplugin")
                    )));
        }
        return result;
    };

    @Override
    public boolean doValidate(ExtendedDataEntity dataEntity, ValidateContext validateContext) {
        DynamicObject dbBill = dataEntity.getDataEntity();
        //如果存在此参数，那么将发生短路，否则两项校验均执行
        if (validate.getOption().containsVariable("op_is_pop")) {
            // Predicate.or skips the date predicate when the method check already failed, so at
            // most one message is added.
            return predicateInvMethod.or(predicateDate).test(dbBill, validateContext);
        }
        boolean invMethodMissing = predicateInvMethod.test(dbBill, validateContext);
        boolean dateInvalid = predicateDate.test(dbBill, validateContext);
        // Returns true only when both rules fail. A single failure returns false, yet its message
        // has already been added to the context.
        return invMethodMissing && dateInvalid;
    }
}
