// Stand-in for the HR platform's bill validator base, written from this project's callers.
package kd.hr.hbp.opplugin.validator;

public class HRCoreBaseBillValidator extends HRDataBaseValidator {
}
