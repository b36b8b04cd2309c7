/*
 * Appointment and removal types keyed by codes "1" and "2". Implementing NumberEnum lets
 * EnumUtils.getEnumByCode resolve a code to its constant.
 */
package kd.sihc.soecadm.common.enums.personnelaffairs;

import kd.sihc.soecadm.common.utils.EnumUtils;

/**
 * 任免类型：任职或免职（任免单据的 type / appremtype）。
 */
public enum AppRemTypeEnum implements EnumUtils.NumberEnum {

    /** 任职 */
    APPOINT("1"),
    /** 免职 */
    REMOVE("2");

    private final String number;

    AppRemTypeEnum(String number) {
        this.number = number;
    }

    @Override
    public String getNumber() {
        return number;
    }
}
