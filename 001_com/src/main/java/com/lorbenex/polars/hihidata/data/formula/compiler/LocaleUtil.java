package com.lorbenex.polars.hihidata.data.formula.compiler;

import java.util.Calendar;

/**
 * Calendars in the zone and locale the date functions use, which are the JVM defaults.
 */
public class LocaleUtil {
    private LocaleUtil() {
    }

    /**
     * A new calendar set to the current time; the caller may change it freely.
     */
    public static Calendar getLocaleCalendar() {
        return Calendar.getInstance();
    }
}
