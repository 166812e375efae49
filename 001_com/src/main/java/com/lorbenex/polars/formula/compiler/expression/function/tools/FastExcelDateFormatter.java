/*
 * Formats dates with one SimpleDateFormat pattern used two ways. format takes epoch milliseconds
 * in the default time zone, while excelFormat takes an Excel day serial and formats it in UTC. The
 * constructor also flags the pattern as illegal when it contains any blacklisted fragment, yet
 * still builds both formatters.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public class FastExcelDateFormatter {

    /**
     * The day serial that excelFormat maps to epoch day zero: a serial of 25570 becomes (25570 -
     * 25569) * 86400000 = 86400000 ms, one day after the epoch.
     */
    static long dateFrom1900to1970 = 25569;

    static int oneDay = 24 * 60 * 60 * 1000;

    static Object NULL = new Object();


    // 格式中含有excelBlackList内任一片段时，视为不合法的excel日期格式
    static HashSet<String> excelBlackList = new HashSet<>();

    static {
        excelBlackList.add("#");
        excelBlackList.add("%");
        excelBlackList.add("mm");
        excelBlackList.add("0");
        excelBlackList.add("hh");
        excelBlackList.add("HH");
        excelBlackList.add("ss");
    }


    private final String format;
    private final Locale locale;
    boolean illegal = false;
    DateFormat dateFormat;
    private DateFormat excelDateFormat;

    public FastExcelDateFormatter(String format, String locale) {
        this(format, new Locale(locale));
    }

    public FastExcelDateFormatter(String format) {
        this(format, Locale.getDefault());
    }

    public FastExcelDateFormatter(String format, Locale locale) {
        this.format = format;
        this.locale = locale;
        // These are case-sensitive substring tests, so "yyyy-mm-dd" is flagged by "mm" while
        // "yyyy-MM-dd" passes.
        for (String blackKey : excelBlackList) {
            if (format.contains(blackKey)) {
                illegal = true;
            }
        }
        dateFormat = new SimpleDateFormat(format, locale);
        excelDateFormat = new SimpleDateFormat(format, locale);
        excelDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    public boolean isIllegal() {
        return illegal;
    }


    public String format(long time) {
        return dateFormat.format(time);
    }

    public String excelFormat(double time) {
        // 小于60的excel日期序号往后+1，与excel的日期计算对齐
        if (time < 60d) {
            time += 1d;
        }
        // Casting to long drops the fractional day before scaling, so the time of day in the
        // serial is lost; for example, 45000.75 formats the same as 45000.
        return excelDateFormat.format(((long) time - dateFrom1900to1970) * oneDay);
    }

}
