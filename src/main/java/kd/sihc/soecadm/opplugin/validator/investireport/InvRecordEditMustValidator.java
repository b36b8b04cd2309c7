/*
 * Adds no checks beyond those of the base bill validator, whose validate it calls.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @Description: 结论申报表执行校验器
 */
public class InvRecordEditMustValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        super.validate();
    }
}
