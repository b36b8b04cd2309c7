package kd.sihc.soecadm.common.utils;

/**
 * 属性标识工具。
 */
public final class PropUtils {

    private PropUtils() {
    }

    /** 以点连接的属性路径，如 getKeyDot("appremper", "type") 为 "appremper.type"。 */
    public static String getKeyDot(String... keys) {
        // With no keys the result is an empty string. A null key appears as "null".
        return String.join(".", keys);
    }
}
