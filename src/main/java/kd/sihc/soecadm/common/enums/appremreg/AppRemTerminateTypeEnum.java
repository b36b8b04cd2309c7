package kd.sihc.soecadm.common.enums.appremreg;

/**
 * 任免登记的终止方式。
 */
public enum AppRemTerminateTypeEnum {

    /** 手工终止 */
    TERMINATE_MANUAL
}
