/*
 * Joins text fragments with a full-width semicolon through one shared instance.
 */
package kd.sihc.soecadm.common.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 文本拼接工具。
 */
public final class StringJoinUtils {

    private static final StringJoinUtils INSTANCE = new StringJoinUtils();

    private StringJoinUtils() {
    }

    public static StringJoinUtils getInstance() {
        return INSTANCE;
    }

    /** 以“；”拼接各段文本，空白的段略去。 */
    public String getJoinStr(String[] parts) {
        // Null, empty and whitespace-only parts are dropped, so ["a", " ", "b"] gives a；b and an
        // all-blank array gives an empty string.
        return Arrays.stream(parts).filter(StringUtils::isNotBlank).collect(Collectors.joining("；"));
    }
}
