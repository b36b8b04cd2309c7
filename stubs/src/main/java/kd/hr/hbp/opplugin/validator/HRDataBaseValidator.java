// Stand-in for the HR platform's validator base, written from this project's callers: the base
// validation adds nothing.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
