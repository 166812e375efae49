package com.solberix.config.platform.week;

import com.fr.config.DayOfWeek;

import java.util.Calendar;

/**
 * Maps the platform's first-day-of-week setting to java.util.Calendar's day constants.
 */
public class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * MONDAY gives Calendar.MONDAY (2), ..., SUNDAY gives Calendar.SUNDAY (1). Null is taken as
     * MONDAY.
     */
    public static int week2CalendarDays(DayOfWeek dayOfWeek) {
        if (dayOfWeek == null) {
            return Calendar.MONDAY;
        }
        return dayOfWeek.getConf() % 7 + 1;
    }
}
