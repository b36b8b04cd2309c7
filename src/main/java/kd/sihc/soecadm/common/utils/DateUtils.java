/*
 * Gives midnight at the start of today in the JVM default time zone, by truncating the current
 * time to the day.
 */
package kd.sihc.soecadm.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** 今天零点。 */
    public static Date getTodayStartDate() {
        return org.apache.commons.lang3.time.DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
    }
}
