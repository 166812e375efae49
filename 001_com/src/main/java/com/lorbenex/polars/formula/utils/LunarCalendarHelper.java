package com.lorbenex.polars.formula.utils;

import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;

/**
 * Converts a Gregorian date to its Chinese lunar date, written as the sexagenary year, the month
 * and the day, e.g. 2023-01-22 gives "癸卯年正月初一". A leap month is prefixed with "闰".
 */
public final class LunarCalendarHelper {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private LunarCalendarHelper() {
    }

    /**
     * @param month 1 to 12
     * @return the lunar date, or an empty string when year, month and day are not a valid date
     */
    public static String getLunarCalendar(int year, int month, int day) {
        if (year <= 0 || month < 1 || month > 12 || day < 1) {
            return "";
        }
        GregorianCalendar gregorian = new GregorianCalendar(UTC);
        gregorian.clear();
        gregorian.setLenient(false);
        gregorian.set(year, month - 1, day);
        long millis;
        try {
            millis = gregorian.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return "";
        }
        ChineseCalendar chinese = new ChineseCalendar(UTC);
        chinese.setTimeInMillis(millis);
        int cycleYear = chinese.get(ChineseCalendar.YEAR) - 1;
        int lunarMonth = chinese.get(ChineseCalendar.MONTH);
        boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        return STEMS[cycleYear % 10] + BRANCHES[cycleYear % 12] + "年"
                + (leap ? "闰" : "") + MONTHS[lunarMonth] + "月"
                + dayName(lunarDay);
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
