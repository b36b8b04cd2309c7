/*
 * Declares five validation kinds as bare constants, with no fields or behaviour attached.
 */
package kd.sihc.soecadm.opplugin.validator.disp.date;

public enum ValidTypeEnum {

	MEAN_WHILE,

	REM_ACTUAL,

	REM_PLAN,

	REM_TRANSFER,

	REM_UN_COMPLETE;

}
