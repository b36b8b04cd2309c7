/*
 * Resolves code-keyed enums generically, for any enum that implements the nested NumberEnum
 * interface.
 */
package kd.sihc.soecadm.common.utils;

import java.util.Arrays;

/**
 * 枚举工具。
 */
public final class EnumUtils {

    /** 以编码标识的枚举。 */
    public interface NumberEnum {
        String getNumber();
    }

    private EnumUtils() {
    }

    /**
     * 按编码取枚举常量，没有该编码时为 null。
     */
    public static <E extends Enum<E> & NumberEnum> E getEnumByCode(String code, Class<E> enumClass) {
        // The first match wins; a null code matches nothing and gives null.
        return Arrays.stream(enumClass.getEnumConstants()).filter(e -> e.getNumber().equals(code)).findFirst()
                .orElse(null);
    }
}
