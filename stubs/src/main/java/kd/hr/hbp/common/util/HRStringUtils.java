// Stand-in for the platform's HR string utilities, written from this project's callers.
package kd.hr.hbp.common.util;

public class HRStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String one, String other) {
        return one == null ? other == null : one.equals(other);
    }
}
