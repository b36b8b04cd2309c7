/*
 * Activity status codes a subcheck bill can hold, stored as strings: "1" for done and "2" for
 * terminated.
 */
package kd.sihc.soecadm.common.constants.subcheck;

/**
 * 凡提必核单据的活动状态。
 */
public enum SubCheckStatusEnum {

    /** 已核查：活动已完成 */
    DONE("1"),

    /** 已终止 */
    TERMINATED("2");

    private final String value;

    SubCheckStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
