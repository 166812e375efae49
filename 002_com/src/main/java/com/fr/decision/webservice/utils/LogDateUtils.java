/*
 * Builds Date values with Calendar, in the JVM default time zone, for log statistics.
 */
package com.fr.decision.webservice.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日志统计用的日期构造
 */
public class LogDateUtils {

    private LogDateUtils() {
    }

    /**
     * @param month 月份, 1到12
     * @return 该日零点
     */
    public static Date createTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the result falls at midnight. Without it, the current
        // time of day would carry over.
        calendar.clear();
        // Calendar months are zero-based, so month 3 becomes index 2, which is March.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * @return 同一天的指定时刻
     */
    public static Date createTime(Date date, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }
}
