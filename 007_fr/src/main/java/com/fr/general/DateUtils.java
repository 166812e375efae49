package com.fr.general;

import org.apache.commons.lang3.time.FastDateFormat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * Date as a folder name: yyyyMMdd.
     */
    public static final FastDateFormat DATEFORMAT2 = FastDateFormat.getInstance("yyyyMMdd");

    /**
     * Time as a folder name: HHmmss.
     */
    public static final FastDateFormat TIMEFORMAT2 = FastDateFormat.getInstance("HHmmss");

    private static final String LONG_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String ALL_WITH_MILLIS_PATTERN = "yyyyMMddHHmmssSSS";

    /**
     * Patterns tried by string2Date, most precise first.
     */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy.MM.dd", "yyyyMMddHHmmss", "yyyyMMdd", "HH:mm:ss", "HH:mm"
    };

    private DateUtils() {
    }

    public static String getDate2Str(String pattern, Date date) {
        return date == null ? null : FastDateFormat.getInstance(pattern).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss.
     */
    public static String getDate2LStr(Date date) {
        return getDate2Str(LONG_PATTERN, date);
    }

    /**
     * yyyyMMddHHmmssSSS.
     */
    public static String getDate2AllIncludeSSS(Date date) {
        return getDate2Str(ALL_WITH_MILLIS_PATTERN, date);
    }

    /**
     * Date of the text in one of the usual formats, null when none fits.
     *
     * @param wholeText true: the format must cover the whole text; false: trailing text is ignored
     */
    public static Date string2Date(String text, boolean wholeText) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            if (date != null && position.getErrorIndex() < 0 && (!wholeText || position.getIndex() == s.length())) {
                return date;
            }
        }
        return null;
    }

    /**
     * The value as a date: a date itself, milliseconds of a number, or the date of a text.
     */
    public static Date object2Date(Object value, boolean wholeText) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return value == null ? null : string2Date(value.toString(), wholeText);
    }

    /**
     * Start of the day; month from 1.
     */
    public static Date createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * first - second in the unit: "ms", "s", "m" (minutes), "h", "d".
     */
    public static long subtractDate(Date first, Date second, String unit) {
        long millis = first.getTime() - second.getTime();
        if (unit == null) {
            return millis;
        }
        switch (unit.toLowerCase()) {
            case "s":
                return millis / 1000L;
            case "m":
                return millis / 60000L;
            case "h":
                return millis / 3600000L;
            case "d":
                return millis / 86400000L;
            default:
                return millis;
        }
    }
}
