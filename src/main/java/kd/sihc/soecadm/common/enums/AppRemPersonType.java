/*
 * Two-valued person type keyed by its stored code. Lookup goes through the shared EnumUtils scan:
 * "0" gives INNER, "1" gives OUTER, and any other code, including null, gives null.
 */
package kd.sihc.soecadm.common.enums;

import kd.sihc.soecadm.common.utils.EnumUtils;

/**
 * 任免人员类型（appremper.type）：内部人员关联员工，外部人员由登记表单录入。
 */
public enum AppRemPersonType implements EnumUtils.NumberEnum {

    /** 内部人员 */
    INNER("0"),
    /** 外部人员 */
    OUTER("1");

    private final String number;

    AppRemPersonType(String number) {
        this.number = number;
    }

    @Override
    public String getNumber() {
        return number;
    }

    /** 按编码取类型，未知编码为 null。 */
    public static AppRemPersonType getByCode(String code) {
        return EnumUtils.getEnumByCode(code, AppRemPersonType.class);
    }
}
