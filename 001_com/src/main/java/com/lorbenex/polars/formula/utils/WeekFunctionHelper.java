/*
 * Computes week-based calendar values from epoch-millisecond timestamps, and the reverse. It finds
 * where a year's first week starts under two rules: the week that holds January 1, or the
 * ISO-style week that holds at least four January days. From that it derives week counts, day of
 * week, week numbers, week truncation, "YYYY-WW" text with an optional "(MM/DD-MM/DD)" range, and
 * instants built from a year, week and day. Methods that take a timestamp first add
 * DateFunctionHelper.TIME_ZONE's offset and work on that shifted day grid, and instants they
 * return pass through removeOffset. Week-start lookups read two caches filled once at class load
 * for 1900–2411 and compute other years on each call; the week-start calculations throw
 * UnsupportedOperationException for any first day other than MONDAY or SUNDAY.
 */
package com.lorbenex.polars.formula.utils;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.spi.data.UTF8String;

import java.time.DayOfWeek;

public class WeekFunctionHelper {
    /**
     * Start of each year's first ISO-style week: slot year - 1900 holds the Monday-start value and
     * slot year - 1900 + 512 holds the Sunday-start value.
     */
    private static final long[] FIRST_ISO_WEEK_OF_YEAR_MILLIS_CACHE = new long[1024];
    /**
     * Same layout as the ISO cache, holding the start of the week that contains January 1 instead.
     */
    private static final long[] FIRST_WEEK_OF_YEAR_MILLIS_CACHE = new long[1024];

    static {
        // 512 years per half, so the cached span is 1900 to 1900 + 511 = 2411, matching the range
        // checks in the two lookup methods.
        for (int i = 0; i < 512; i++) {
            FIRST_ISO_WEEK_OF_YEAR_MILLIS_CACHE[i] = calculateFirstISOWeekOfYear(1900 + i, DayOfWeek.MONDAY);
            FIRST_ISO_WEEK_OF_YEAR_MILLIS_CACHE[i + 512] = calculateFirstISOWeekOfYear(1900 + i, DayOfWeek.SUNDAY);
            FIRST_WEEK_OF_YEAR_MILLIS_CACHE[i] = calculateFirstWeekOfYear(1900 + i, DayOfWeek.MONDAY);
            FIRST_WEEK_OF_YEAR_MILLIS_CACHE[i + 512] = calculateFirstWeekOfYear(1900 + i, DayOfWeek.SUNDAY);
        }
    }

    /**
     * Finds Jan 1's weekday and counts the days back to the chosen week start. If that week holds
     * at least four days of the new year it is kept; otherwise the result moves forward to the
     * next week start.
     */
    private static long calculateFirstISOWeekOfYear(int year, DayOfWeek dayOfWeek) {
        long jan1millis = DateFunctionHelper.getFirstDayOfYearMillis(year);
        int jan1dayOfWeek;
        if (jan1millis >= 0) {
            long daysSince19700101 = jan1millis / 86400000;
            // Day 0 (1970-01-01) was a Thursday, so (days + 4) % 7 numbers Monday 1 through
            // Saturday 6 and Sunday 0.
            jan1dayOfWeek = (int) ((daysSince19700101 + 4) % 7);
        } else {
            // jan1millis is negative
            long daysSince19700101 = (jan1millis - 86400000 + 1) / 86400000;
            // The subtraction above turns truncating division into floor division. Below day -3
            // Java's remainder is negative (-6..0), and adding 7 maps it to 1..7, so Sunday comes
            // out as 7 here; e.g. day -4 (1969-12-28) gives 7. From day -3 to -1 the plain formula
            // already gives 1..3.
            if (daysSince19700101 < -3) {
                jan1dayOfWeek = 7 + (int) ((daysSince19700101 + 4) % 7);
            } else {
                jan1dayOfWeek = (int) ((daysSince19700101 + 4) % 7);
            }
        }

        int dayDiff;
        // dayDiff is how many days Jan 1 lies after the week's first day: with MONDAY, Sunday (0
        // or 7) becomes 6 and Monday becomes 0; with SUNDAY, Sunday becomes 0 and Monday..Saturday
        // keep 1..6.
        switch (dayOfWeek) {
            case MONDAY:
                dayDiff = (jan1dayOfWeek == 0 ? 7 : jan1dayOfWeek) - 1;
                break;
            case SUNDAY:
                dayDiff = (jan1dayOfWeek == 7 ? 0 : jan1dayOfWeek);
                break;
            default:
                throw new UnsupportedOperationException("first day of week is " + dayOfWeek);
        }
        // the first ISO week is the one holding at least four days of the new year
        if (dayDiff < 4) {
            // Example with MONDAY: Jan 1 2015 was a Thursday, dayDiff 3, so the first week starts
            // Monday Dec 29 2014.
            return jan1millis - dayDiff * 86400000L;
        }
        // Example with MONDAY: Jan 1 2021 was a Friday, dayDiff 4, so the first week starts 7 - 4
        // = 3 days later, on Monday Jan 4.
        return jan1millis + (7 - dayDiff) * 86400000L;
    }

    /**
     * Same weekday logic as the ISO variant, but without the four-day rule: the result is the week
     * start at or before Jan 1.
     */
    private static long calculateFirstWeekOfYear(int year, DayOfWeek dayOfWeek) {
        long jan1millis = DateFunctionHelper.getFirstDayOfYearMillis(year);
        int jan1dayOfWeek;
        if (jan1millis >= 0) {
            long daysSince19700101 = jan1millis / 86400000;
            jan1dayOfWeek = (int) ((daysSince19700101 + 4) % 7);
        } else {
            // jan1millis is negative
            long daysSince19700101 = (jan1millis - 86400000 + 1) / 86400000;
            if (daysSince19700101 < -3) {
                jan1dayOfWeek = 7 + (int) ((daysSince19700101 + 4) % 7);
            } else {
                jan1dayOfWeek = (int) ((daysSince19700101 + 4) % 7);
            }
        }

        int dayDiff;
        switch (dayOfWeek) {
            case MONDAY:
                dayDiff = (jan1dayOfWeek == 0 ? 7 : jan1dayOfWeek) - 1;
                break;
            case SUNDAY:
                dayDiff = (jan1dayOfWeek == 7 ? 0 : jan1dayOfWeek);
                break;
            default:
                throw new UnsupportedOperationException("first day of week is " + dayOfWeek);
        }
        // Example with SUNDAY: Jan 1 2021 (Friday) gives dayDiff 5, so the week starts Sunday Dec
        // 27 2020.
        return jan1millis - dayDiff * 86400000;
    }


    /**
     * Cached value for 1900–2411; any other year is recomputed on every call with the same
     * calculation.
     */
    public static long getFirstISOWeekOfYear(int year, DayOfWeek firstDayOfWeek) {
        if (year >= 1900 && year <= 2411) {
            return FIRST_ISO_WEEK_OF_YEAR_MILLIS_CACHE[((firstDayOfWeek == DayOfWeek.MONDAY) ? year - 1900 : year - 1900 + 512)];
        }
        return calculateFirstISOWeekOfYear(year, firstDayOfWeek);
    }


    public static long getFirstWeekOfYear(int year, DayOfWeek firstDayOfWeek) {
        if (year >= 1900 && year <= 2411) {
            return FIRST_WEEK_OF_YEAR_MILLIS_CACHE[((firstDayOfWeek == DayOfWeek.MONDAY) ? year - 1900 : year - 1900 + 512)];
        }
        return calculateFirstWeekOfYear(year, firstDayOfWeek);
    }

    /**
     * Counts whole weeks between this year's and next year's first ISO week start. Example with
     * MONDAY: 2020's first week starts Dec 30 2019 and 2021's starts Jan 4 2021, which is 371 days
     * apart and gives 53.
     */
    public static int getISOWeekCountOfYear(int year, DayOfWeek firstDayOfWeek) {
        long firstWeekMillis1 = getFirstISOWeekOfYear(year, firstDayOfWeek);
        long firstWeekMillis2 = getFirstISOWeekOfYear(year + 1, firstDayOfWeek);
        return (int) ((firstWeekMillis2 - firstWeekMillis1) / 604800000);
    }

    /**
     * Counts weeks that touch the calendar year when week 1 is the one holding Jan 1. The result
     * is 54 only for a leap year starting on the week's last day, where both Jan 1 and Dec 31 sit
     * in one-day weeks, and 53 otherwise. Example: 2000 began on a Saturday, so with SUNDAY that
     * is 1 + 52×7 + 1 = 366 days spread over 54 weeks.
     */
    public static int getWeekCountOfYear(int year, DayOfWeek firstDayOfWeek) {
        if (DateFunctionHelper.isLeapYear(year)) {
            // getDayOfWeek adds the zone offset itself, so the year start goes through
            // removeOffset first; its result uses Monday 1 .. Sunday 7.
            int dayOfWeek = getDayOfWeek(DateFunctionHelper.removeOffset(DateFunctionHelper.getFirstDayOfYearMillis(year)));
            if ((firstDayOfWeek == DayOfWeek.MONDAY && dayOfWeek == 7) || (firstDayOfWeek == DayOfWeek.SUNDAY && dayOfWeek == 6)) {
                return 54;
            }
        }
        return 53;
    }

    /**
     * Returns the local weekday numbered Monday 1 through Sunday 7, using the same day arithmetic
     * as the week-start calculations.
     */
    public static int getDayOfWeek(long millis) {
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        long daysSince19700101;
        if (millis >= 0) {
            daysSince19700101 = millis / 86400000;
        } else {
            // millis is negative
            daysSince19700101 = (millis - 86400000 + 1) / 86400000;
            // This early return already yields 1..7; on the other paths the final line maps 0
            // (Sunday) to 7. Example: millis -1 lies on day -1, giving 3, Wednesday 1969-12-31.
            if (daysSince19700101 < -3) {
                return 7 + (int) ((daysSince19700101 + 4) % 7);
            }
        }
        int dayOfWeek = (int) ((daysSince19700101 + 4) % 7);

        return dayOfWeek == 0 ? 7 : dayOfWeek;
    }

    public static int getWeekOfYear(long millis) {
        return getWeekOfYear(millis, FormulaProperties.FIRST_DAY_OF_WEEK);
    }

    /**
     * Week number where week 1 is the one holding Jan 1. The method estimates the calendar year,
     * corrects it against the real Jan 1, then counts whole weeks from that year's first week
     * start.
     */
    public static int getWeekOfYear(long millis, DayOfWeek firstDayOfWeek) {
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);

        // estimate the year from the average year length:
        long unitMillis = 31556952000L / 2;
        // 31556952000 ms is the mean Gregorian year (365.2425 days). Both the time and the year
        // length are halved, which keeps the quotient, and adding 1970 years counts from year 0.
        // Example: 1609459200000 (2021-01-01 UTC) halves to 804729600000; plus 31083597720000
        // gives 31888327320000, which divides to 2021.
        long scaledMillis = (millis >> 1) + (1970L * unitMillis);
        if (scaledMillis < 0) {
            // Moving a negative value down by one unit less one makes the division below round
            // toward negative infinity instead of toward zero.
            scaledMillis = scaledMillis - unitMillis + 1;
        }
        int year = (int) (scaledMillis / unitMillis);
        // adjust value:
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        long diff = millis - yearStart;
        // The mean-length estimate can be one off near New Year. An instant before the estimated
        // Jan 1 belongs to the previous year. An instant at least 365 days in moves to the next
        // year only once the real length of the year (365 or 366 days) has passed.
        if (diff < 0) {
            year--;
        } else if (diff >= 86400000L * 365) {
            long oneYear;
            if (DateFunctionHelper.isLeapYear(year)) {
                oneYear = 86400000L * 366;
            } else {
                oneYear = 86400000L * 365;
            }
            yearStart += oneYear;
            if (yearStart <= millis) {
                year++;
            }
        }

        // After the correction the instant is at or after Jan 1, which is at or after the first
        // week start, so the truncating division counts completed weeks. Example with MONDAY:
        // 2021's week 1 starts Dec 28 2020, so Jan 3 is week 1 and Jan 4 is week 2.
        long weekYearStart = getFirstWeekOfYear(year, firstDayOfWeek);
        return (int) ((millis - weekYearStart) / 604800000) + 1;
    }

    public static long truncISOWeekOfYear(long millis) {
        return truncISOWeekOfYear(millis, FormulaProperties.FIRST_DAY_OF_WEEK);
    }

    /**
     * Returns the start of the local week holding the instant, passed back through removeOffset.
     * The result depends only on the weekday; it does not ask which year the week belongs to.
     */
    public static long truncISOWeekOfYear(long millis, DayOfWeek firstDayOfWeek) {
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // truncate to the start of the day
        millis = (millis < 0 ? millis % 86400000 == 0 ? millis : millis - 86400000 : millis) / 86400000 * 86400000;
        long daysSince19700101;
        int dayOfWeek;
        if (millis >= 0) {
            daysSince19700101 = millis / 86400000;
            dayOfWeek = (int) ((daysSince19700101 + 4) % 7);
        } else {
            // millis is negative
            daysSince19700101 = (millis - 86400000 + 1) / 86400000;
            if (daysSince19700101 < -3) {
                dayOfWeek = 7 + (int) ((daysSince19700101 + 4) % 7);
            } else {
                dayOfWeek = (int) ((daysSince19700101 + 4) % 7);
            }
        }

        // the dayOfWeek variable uses MONDAY=1,TUESDAY=2,...,SUNDAY=0 or 7
        int dayDiff;
        // dayDiff counts days back to the week's first day. Example: Wednesday 1970-01-07 is day
        // 6, giving (6 + 4) % 7 = 3, so MONDAY gives dayDiff 2 and the result is Monday Jan 5.
        switch (firstDayOfWeek) {
            case MONDAY:
                dayDiff = (dayOfWeek == 0 ? 7 : dayOfWeek) - 1;
                break;
            case SUNDAY:
                dayDiff = (dayOfWeek == 7 ? 0 : dayOfWeek);
                break;
            default:
                throw new UnsupportedOperationException("first day of week is " + firstDayOfWeek);
        }
        return DateFunctionHelper.removeOffset(millis - dayDiff * 86400000);
    }

    public static UTF8String getYearISOWeek2UTF8String(long millis) {
        return getYearISOWeek2UTF8String(millis, FormulaProperties.FIRST_DAY_OF_WEEK);
    }

    public static UTF8String getYearISOWeekRangeUTF8String(long millis) {
        return getYearISOWeekRangeUTF8String(millis, FormulaProperties.FIRST_DAY_OF_WEEK);
    }


    /**
     * Writes the ISO-style week as seven ASCII bytes, "YYYY-WW"; near New Year the week year can
     * differ from the calendar year.
     */
    public static UTF8String getYearISOWeek2UTF8String(long millis, DayOfWeek firstDayOfWeek) {
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        long unitMillis = 31556952000L / 2;
        // estimate the year from the average year length:
        long scaledMillis = (millis >> 1) + (1970L * unitMillis);
        if (scaledMillis < 0) {
            scaledMillis = scaledMillis - unitMillis + 1;
        }
        int year = (int) (scaledMillis / unitMillis);
        // adjust value:
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        long diff = millis - yearStart;
        if (diff < 0) {
            year--;
        } else if (diff >= 86400000L * 365) {
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 86400000L * 366 : 86400000L * 365;
            if (yearStart + oneYear <= millis) {
                year++;
            }
        }
        byte[] base = new byte[7];
        // An instant before this year's first ISO week belongs to the last week of the previous
        // year, and that week's number equals the previous year's week count.
        if (millis < getFirstISOWeekOfYear(year, firstDayOfWeek)) {
            year--;
            int week = getISOWeekCountOfYear(year, firstDayOfWeek);
            // The year is written as exactly four digits by peeling off thousands, hundreds, tens
            // and units, and the week as two digits.
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = (byte) (week / 10 + '0');
            base[6] = (byte) (week % 10 + '0');
            return UTF8String.fromBytes(base);
        } else if (millis >= getFirstISOWeekOfYear(year + 1, firstDayOfWeek)) {
            year++;
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = '0';
            base[6] = '1';
            return UTF8String.fromBytes(base);
        } else {
            long firstWeekMillis1 = getFirstISOWeekOfYear(year, firstDayOfWeek);
            // Otherwise the week number is the count of whole weeks since the first ISO week
            // start, plus one.
            int weekOfYear = (int) ((millis - firstWeekMillis1) / 604800000) + 1;
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = (byte) (weekOfYear / 10 + '0');
            base[6] = (byte) (weekOfYear % 10 + '0');
            return UTF8String.fromBytes(base);
        }
    }

    /**
     * Like the ISO formatter, but week 1 is the one holding Jan 1 and the 21-byte output is
     * "YYYY-WW (MM/DD-MM/DD)", where the dates are the first and last day of the instant's week.
     */
    public static UTF8String getYearWeekRangeUTF8String(long millis, DayOfWeek firstDayOfWeek) {
        // temp keeps the instant before the zone shift because fillWeekStartAndEnd finds the
        // weekday through getDayOfWeek, which adds the offset itself.
        long temp = millis;
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        long unitMillis = 31556952000L / 2;
        // estimate the year from the average year length:
        long scaledMillis = (millis >> 1) + (1970L * unitMillis);
        if (scaledMillis < 0) {
            scaledMillis = scaledMillis - unitMillis + 1;
        }
        int year = (int) (scaledMillis / unitMillis);
        // adjust value:
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        long diff = millis - yearStart;
        if (diff < 0) {
            year--;
        } else if (diff >= 86400000L * 365) {
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 86400000L * 366 : 86400000L * 365;
            if (yearStart + oneYear <= millis) {
                year++;
            }
        }
        byte[] base = new byte[21];
        if (millis < getFirstWeekOfYear(year, firstDayOfWeek)) {
            year--;
            // The previous year's last week number comes from getWeekCountOfYear, which gives 53
            // or 54.
            int week = getWeekCountOfYear(year, firstDayOfWeek);
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = (byte) (week / 10 + '0');
            base[6] = (byte) (week % 10 + '0');
            fillWeekStartAndEnd(temp, base, firstDayOfWeek);
            return UTF8String.fromBytes(base);
        } else if (millis >= getFirstWeekOfYear(year + 1, firstDayOfWeek)) {
            year++;
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = '0';
            base[6] = '1';
            fillWeekStartAndEnd(temp, base, firstDayOfWeek);
            return UTF8String.fromBytes(base);
        } else {
            long firstWeekMillis1 = getFirstWeekOfYear(year, firstDayOfWeek);
            int weekOfYear = (int) ((millis - firstWeekMillis1) / 604800000) + 1;
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = (byte) (weekOfYear / 10 + '0');
            base[6] = (byte) (weekOfYear % 10 + '0');
            fillWeekStartAndEnd(temp, base, firstDayOfWeek);
            return UTF8String.fromBytes(base);
        }
    }

    /**
     * Same 21-byte layout as getYearWeekRangeUTF8String, but the week year and number follow the
     * ISO four-day rule.
     */
    public static UTF8String getYearISOWeekRangeUTF8String(long millis, DayOfWeek firstDayOfWeek) {
        long temp = millis;
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        long unitMillis = 31556952000L / 2;
        // estimate the year from the average year length:
        long scaledMillis = (millis >> 1) + (1970L * unitMillis);
        if (scaledMillis < 0) {
            scaledMillis = scaledMillis - unitMillis + 1;
        }
        int year = (int) (scaledMillis / unitMillis);
        // adjust value:
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        long diff = millis - yearStart;
        if (diff < 0) {
            year--;
        } else if (diff >= 86400000L * 365) {
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 86400000L * 366 : 86400000L * 365;
            if (yearStart + oneYear <= millis) {
                year++;
            }
        }
        byte[] base = new byte[21];
        if (millis < getFirstISOWeekOfYear(year, firstDayOfWeek)) {
            year--;
            int week = getISOWeekCountOfYear(year, firstDayOfWeek);
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = (byte) (week / 10 + '0');
            base[6] = (byte) (week % 10 + '0');
            fillWeekStartAndEnd(temp, base, firstDayOfWeek);
            return UTF8String.fromBytes(base);
        } else if (millis >= getFirstISOWeekOfYear(year + 1, firstDayOfWeek)) {
            year++;
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = '0';
            base[6] = '1';
            fillWeekStartAndEnd(temp, base, firstDayOfWeek);
            return UTF8String.fromBytes(base);
        } else {
            long firstWeekMillis1 = getFirstISOWeekOfYear(year, firstDayOfWeek);
            int weekOfYear = (int) ((millis - firstWeekMillis1) / 604800000) + 1;
            base[0] = (byte) (year / 1000 + '0');
            year %= 1000;
            base[1] = (byte) (year / 100 + '0');
            year %= 100;
            base[2] = (byte) (year / 10 + '0');
            base[3] = (byte) (year % 10 + '0');
            base[4] = '-';
            base[5] = (byte) (weekOfYear / 10 + '0');
            base[6] = (byte) (weekOfYear % 10 + '0');
            fillWeekStartAndEnd(temp, base, firstDayOfWeek);
            return UTF8String.fromBytes(base);
        }
    }

    /**
     * Fills bytes 7..20 after the "YYYY-WW" prefix: " (", the first day of the week as MM/DD at 9,
     * '-' at 14, the last day at 15, and ')' at 20.
     */
    private static void fillWeekStartAndEnd(long timeMills, byte[] base, DayOfWeek firstDayOfWeek) {
        base[7] = ' ';
        base[8] = '(';
        int value = firstDayOfWeek.getValue();
        int dayOfWeek = getDayOfWeek(timeMills);
        long diffStart = dayOfWeek - value;
        // diffStart is how many days the instant lies after the week's first day, with both days
        // numbered Monday 1 .. Sunday 7. Example: a Wednesday (3) with SUNDAY (7) gives -4 + 7 =
        // 3, so the range runs from three days before the instant to three days after it.
        diffStart = diffStart < 0 ? diffStart + 7 : diffStart;
        long firstDayMillsOfWeek = timeMills - diffStart * 86400000;
        fillDate(firstDayMillsOfWeek, base, 9);
        base[14] = '-';
        long lastDayMillsOfWeek = timeMills + (6 - diffStart) * 86400000;
        fillDate(lastDayMillsOfWeek, base, 15);
        base[20] = ')';
    }

    /**
     * Writes five bytes, "MM/DD", starting at start, using DateFunctionHelper's month and day of
     * month for the instant.
     */
    private static void fillDate(long time, byte[] base, int start) {
        int month = DateFunctionHelper.getMonth(time);
        base[start] = (byte) (month / 10 + '0');
        base[start + 1] = (byte) (month % 10 + '0');
        base[start + 2] = '/';
        int dayOfMonth = DateFunctionHelper.getDayOfMonth(time);
        base[start + 3] = (byte) (dayOfMonth / 10 + '0');
        base[start + 4] = (byte) (dayOfMonth % 10 + '0');

    }

    public static int getISOWEEKOfYear(long millis) {
        // The encoded value is year * 100 + week, so the remainder is the week number.
        return getEncodedISOWEEK(millis, FormulaProperties.FIRST_DAY_OF_WEEK) % 100;
    }

    public static int getISOWEEKYear(long millis) {
        // Integer division by 100 drops the week number and leaves the ISO week year.
        return getEncodedISOWEEK(millis, FormulaProperties.FIRST_DAY_OF_WEEK) / 100;
    }

    /**
     * Uses the same year estimation and three-way branch as the ISO text formatter and returns
     * year * 100 + week. Example with MONDAY: 2021-01-01 falls before 2021's first ISO week (Jan
     * 4), so it takes 2020's week count, 53, and gives 202053.
     */
    public static int getEncodedISOWEEK(long millis, DayOfWeek firstDayOfWeek) {
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);

        long unitMillis = 31556952000L / 2;
        // estimate the year from the average year length:
        long scaledMillis = (millis >> 1) + (1970L * unitMillis);
        if (scaledMillis < 0) {
            scaledMillis = scaledMillis - unitMillis + 1;
        }
        int year = (int) (scaledMillis / unitMillis);
        // adjust value:
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        long diff = millis - yearStart;
        if (diff < 0) {
            year--;
        } else if (diff >= 86400000L * 365) {
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 86400000L * 366 : 86400000L * 365;
            if (yearStart + oneYear <= millis) {
                year++;
            }
        }
        if (millis < getFirstISOWeekOfYear(year, firstDayOfWeek)) {
            year--;
            int week = getISOWeekCountOfYear(year, firstDayOfWeek);
            return year * 100 + week;
        } else if (millis >= getFirstISOWeekOfYear(year + 1, firstDayOfWeek)) {
            year++;
            return year * 100 + 1;
        } else {
            long firstWeekMillis1 = getFirstISOWeekOfYear(year, firstDayOfWeek);
            int weekOfYear = (int) ((millis - firstWeekMillis1) / 604800000) + 1;
            return year * 100 + weekOfYear;
        }
    }

    public static long dateISOWeek(int year, int week) {
        return dateISOWeek(year, week, FormulaProperties.FIRST_DAY_OF_WEEK);
    }

    /**
     * Start of the given ISO week: the first ISO week start plus (week - 1) whole weeks in long
     * arithmetic, then removeOffset. week is not range-checked, so 0 gives the week before week 1.
     */
    @UsedByJNI
    public static long dateISOWeek(int year, int week, DayOfWeek dayOfWeek) {
        long millis = getFirstISOWeekOfYear(year, dayOfWeek);
        return DateFunctionHelper.removeOffset(millis + (week - 1) * 604800000L);
    }

    public static long dateISOWeek(int year, int week, int day, DayOfWeek dayOfWeek) {
        long millis = getFirstISOWeekOfYear(year, dayOfWeek);
        // day uses Monday 1 .. Sunday 7 and becomes an offset from the week's first day. With
        // MONDAY it is day - 1; with SUNDAY, day % 7 turns Sunday (7) into 0 and keeps
        // Monday..Saturday as 1..6.
        day = dayOfWeek == DayOfWeek.MONDAY ? day - 1 : day % 7;
        return DateFunctionHelper.removeOffset(millis + (week - 1) * 604800000L + day * 86400000);
    }

    /**
     * Same as the four-argument dateISOWeek, but counts from the week that holds Jan 1 rather than
     * the ISO first week.
     */
    public static long dateWeek(int year, int week, int day, DayOfWeek dayOfWeek) {
        long millis = getFirstWeekOfYear(year, dayOfWeek);
        day = dayOfWeek == DayOfWeek.MONDAY ? day - 1 : day % 7;
        return DateFunctionHelper.removeOffset(millis + (week - 1) * 604800000L + day * 86400000);
    }
}
