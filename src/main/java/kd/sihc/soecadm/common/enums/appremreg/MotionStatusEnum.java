/*
 * Holds one motion status value, "1" for a completed motion, read through getKey.
 */
package kd.sihc.soecadm.common.enums.appremreg;

/**
 * 动议状态（motionstatus）。
 */
public enum MotionStatusEnum {

    /** 已动议 */
    MOTION_DONE("1");

    private final String key;

    MotionStatusEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
