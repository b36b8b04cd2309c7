// Stand-in for the platform's HR JSON utilities, written from this project's callers.
package kd.hr.hbp.common.util;

public class HRJSONUtils {

    /** A custom parameter value is a plain number or a JSON object holding it under "id". */
    public static Long getLongValOfCustomParam(String value) {
        String text = value.trim();
        if (text.startsWith("{")) {
            return com.alibaba.fastjson.JSON.parseObject(text).getLong("id");
        }
        return Long.valueOf(text);
    }
}
