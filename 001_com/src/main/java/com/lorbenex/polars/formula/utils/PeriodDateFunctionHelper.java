/*
 * Static helpers that compute period-over-period dates as millisecond timestamps. Given either a
 * timestamp or year, month, quarter, week and day parts, they find the matching point one day,
 * week, month, quarter or year earlier, or the point just before a period begins (the anls
 * methods). Results come from DateFunctionHelper.date and WeekFunctionHelper.dateWeek or
 * dateISOWeek, sometimes shifted by a fixed ONE_DAY or ONE_WEEK. Many methods return -1 when the
 * day or week they target does not exist. Week methods read FormulaProperties.FIRST_DAY_OF_WEEK on
 * each call, so that shared setting decides where weeks begin.
 */
package com.lorbenex.polars.formula.utils;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;

import java.time.DayOfWeek;

@UsedByGeneratedCode
public class PeriodDateFunctionHelper {
    /**
     * Fixed millisecond lengths; subtracting them moves a timestamp by exactly 24 hours or 7 × 24
     * hours, with no calendar lookup.
     */
    private static long ONE_DAY = 24L * 60 * 60 * 1000;
    private static long ONE_WEEK = 7 * 24L * 60 * 60 * 1000;

    /**
     * Pure subtraction with no range check, so it never returns -1.
     */
    public static long lastWeek(long date) {
        return date - ONE_WEEK;
    }

    /**
     * January wraps to December of the year before: (2024, 1) becomes date(2023, 12); (2024, 5)
     * becomes date(2024, 4).
     */
    public static long lastMonthByYear(int year, int month){
        if (month == 1){
            year--;
            month = 12;
        } else {
            month--;
        }
        return DateFunctionHelper.date(year, month);
    }

    /**
     * Returns -1 when week is past the ISO week count of year; otherwise it returns day 1 of week
     * number week - 1 in the same year.
     */
    public static long lastISOWeekByYear(final int year, final int week) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year, dayOfWeek);
        if (week > isoWeekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateISOWeek(year ,week - 1,1,dayOfWeek);
    }

    /**
     * Same as lastISOWeekByYear, but the week count and date come from the non-ISO week functions.
     */
    public static long lastWeekByYear(final int year, final int week) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        int weekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year, dayOfWeek);
        if (week > weekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateWeek(year ,week - 1,1,dayOfWeek);
    }

    /**
     * Returns -1 when day is over 7 or week is past the year's ISO week count; otherwise it
     * returns 24 hours before that weekday.
     */
    public static long lastISOWeekDayByYear(final int year, final int week, final int day) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year, dayOfWeek);
        if (week > isoWeekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateISOWeek(year, week,day,dayOfWeek) - ONE_DAY;
    }

    /**
     * Non-ISO counterpart of lastISOWeekDayByYear; the count it checks comes from
     * getWeekCountOfYear.
     */
    public static long lastWeekDayByYear(final int year, final int week, final int day) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int isoWeekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year, dayOfWeek);
        if (week > isoWeekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateWeek(year, week,day,dayOfWeek) - ONE_DAY;
    }

    /**
     * Runs the same checks and arithmetic as lastISOWeekDayByYear, so both give the same result
     * for the same arguments.
     */
    public static long lastDayByISOWeek( int year, final int week, final int day) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year, dayOfWeek);
        if (week > isoWeekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateISOWeek(year,week, day,dayOfWeek) - ONE_DAY;
    }

    /**
     * Runs the same checks and arithmetic as lastWeekDayByYear.
     */
    public static long lastDayByWeek( int year, final int week, final int day) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int isoWeekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year, dayOfWeek);
        if (week > isoWeekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateWeek(year,week, day,dayOfWeek) - ONE_DAY;
    }

    /**
     * Returns the first month of the previous quarter. A quarter of 1 or less goes to October of
     * the year before; otherwise month = 3 × (quarter − 2) + 1, so quarter 3 gives 4 (April) and
     * quarter 4 gives 7.
     */
    public static long lastQuarterByYear(int year, int quarter){
        int month;
        if (quarter <= 1){
            year--;
            month = 10;
        } else {
            month = 3 * (quarter - 2) + 1;
        }
        return DateFunctionHelper.date(year, month);

    }

    /**
     * Has no range check; the result is 24 hours before whatever date(year, month, day) returns.
     */
    public static long lastDayByYear(int year, int month, int day){
        return DateFunctionHelper.date(year, month, day) - ONE_DAY;
    }

    /**
     * Returns -1 when day is past the month's length, e.g. (2024, 2, 30) against 29 days;
     * otherwise it returns the date with day − 1.
     */
    public static long lastDayByMonth(int year, int month, int day){
        int daysOfMonth = DateFunctionHelper.getDaysOfMonth(year, month);
        if (day > daysOfMonth){
            return -1;
        }
        return DateFunctionHelper.date(year, month, day - 1);
    }

    /**
     * Examples: (2024, 3, 31) is checked against February 2024's 29 days and returns -1; (2024, 1,
     * 31) is checked against December 2023 and gives date(2023, 12, 31).
     */
    public static long lastSameDayOfMonth(int year, int month, int day){
        // The day is checked against the length of the month before (December of the prior year for
        // January), before year and month are rolled back.
        int daysOfMonth = DateFunctionHelper.getDaysOfMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
        if (day > daysOfMonth){
            return -1;
        }
        if (month == 1){
            year--;
            month = 12;
        } else {
            month--;
        }
        return DateFunctionHelper.date(year, month,day);
    }

    public static long lastSameDayOfQuarter(int year, int month, int day){
        // Steps back three months and wraps below 1: (2024, 2, 15) gives month −1, which becomes
        // year 2023, month 11.
        month -= 3;
        if (month <= 0){
            year--;
            month += 12;
        }

        //比较day是否超过上季度对应月份的天数
        int daysOfMonth = DateFunctionHelper.getDaysOfMonth(year,  month);
        if (day > daysOfMonth){
            return -1;
        }
        return DateFunctionHelper.date(year, month, day);
    }

    public static long lastSameDayOfYear(int year, int day){
        // Length in days of the year before, from the gap between the two January-first
        // timestamps; for year 2021 this is 366 (the length of 2020).
        int days = (int)((DateFunctionHelper.getFirstDayOfYearMillis(year) - DateFunctionHelper.getFirstDayOfYearMillis(year - 1)) / ONE_DAY);
        if (day > days){
            return -1;
        }
        // day is a day-of-year number here, passed as the day argument with month 1.
        return DateFunctionHelper.date(year - 1, 1, day);
    }

    /**
     * Checks day and isoWeek against the current year, then moves the found day back by exactly
     * ONE_WEEK.
     */
    public static long lastSameDayOfISOWeek(int year, int isoWeek, int day){
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year, dayOfWeek);
        if (isoWeek > isoWeekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateISOWeek(year, isoWeek,day, dayOfWeek) - ONE_WEEK;
    }

    /**
     * Non-ISO counterpart of lastSameDayOfISOWeek: same checks, then subtracts ONE_WEEK.
     */
    public static long lastSameDayOfWeek(int year, int week, int day){
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int weekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year, dayOfWeek);
        if (week > weekCountOfYear){
            return -1;
        }
        return WeekFunctionHelper.dateWeek(year, week,day, dayOfWeek) - ONE_WEEK;
    }

    public static long lastSameISOWeekOfYear(int year, int isoWeek){
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year, dayOfWeek);
        if (isoWeek > isoWeekCountOfYear){
            return -1;
        }
        // The week number is checked against year but the date is built in year − 1. The day
        // argument is 1 when weeks start on Monday and 0 otherwise.
        return WeekFunctionHelper.dateISOWeek(year - 1,isoWeek, dayOfWeek == DayOfWeek.MONDAY? 1 : 0 , dayOfWeek);
    }

    public static long lastSameWeekOfYear(int year, int week){
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        int weekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year, dayOfWeek);
        if (week > weekCountOfYear){
            return -1;
        }
        // Same week number in year − 1, at day 1; week is checked only against the current year's
        // count.
        return WeekFunctionHelper.dateWeek(year - 1,week, 1, dayOfWeek);
    }

    public static long lastSameMonthOfYear(int year, int month){
        return DateFunctionHelper.date(year - 1, month);
    }

    public static long lastSameQuarterOfYear(int year, int quarter){
        // Turns a quarter into its first month: quarter 2 gives 4 and quarter 4 gives 10.
        int month = 3 * (quarter - 1) + 1;
        return DateFunctionHelper.date(year - 1, month);
    }

    public static long anlsDayOfYear(long time){
        // 24 hours before the timestamp DateFunctionHelper.date gives for the year of time.
        return DateFunctionHelper.date(DateFunctionHelper.getYear(time)) - ONE_DAY;
    }

    public static long anlsDayOfYear(int year, int day){
        // 24 hours before January 1 of year.
        return DateFunctionHelper.date(year, 1, 1) - ONE_DAY;
    }

    public static long anlsDayOfMonth(long time){
        // 24 hours before the timestamp date gives for the year and month of time.
        return DateFunctionHelper.date(DateFunctionHelper.getYear(time), DateFunctionHelper.getMonth(time)) - ONE_DAY;
    }

    public static long anlsDayOfMonth(int year, int month, int day){
        // 24 hours before the first of the given month.
        return DateFunctionHelper.date(year, month, 1) - ONE_DAY;
    }

    public static long anlsMonthOfYear(long time){
        // Always December 1 of the year before time's year, whatever month time falls in.
        return DateFunctionHelper.date(DateFunctionHelper.getYear(time) - 1, 12, 1);
    }

    public static long anlsMonthOfYear(int year, int month){
        // December 1 of year − 1, built the same way as the timestamp overload.
        return DateFunctionHelper.date(year - 1, 12, 1);
    }

    public static long anlsQuarterOfYear(long time){
        // October 1 of the year before time's year.
        return DateFunctionHelper.date(DateFunctionHelper.getYear(time) - 1, 10, 1);
    }

    public static long anlsDayOfQuarter(int year, int quarter, int day){
        // Quarter 2 maps to month 4, so the result is 24 hours before April 1.
        int month = (quarter - 1) * 3 + 1;
        return DateFunctionHelper.date(year, month, 1) - ONE_DAY;
    }

    public static long anlsQuarterOfYear(int year, int quarter){
        // October 1 of year − 1, as in the timestamp overload.
        return DateFunctionHelper.date(year - 1, 10, 1);
    }

    public static long anlsDayOfWeek(long time){
        // 24 hours before the ISO week truncation of time.
        return WeekFunctionHelper.truncISOWeekOfYear(time) - ONE_DAY;
    }

    public static long anlsDayOfISOWeek(int year, int isoWeek, int day){
        // Calls the three-argument dateISOWeek, which takes no day value, then subtracts one day.
        return WeekFunctionHelper.dateISOWeek(year, isoWeek, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_DAY;
    }

    public static long anlsDayOfWeek(int year, int week, int day){
        // 24 hours before day 1 of the given non-ISO week.
        return WeekFunctionHelper.dateWeek(year, week , 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_DAY;
    }

    public static long anlsISOWeekOfYear(long time){
        // Unlike the non-ISO variant, this subtracts a whole week from day 1 of ISO week 1 of
        // time's year.
        return WeekFunctionHelper.dateISOWeek(DateFunctionHelper.getYear(time), 1, 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_WEEK;
    }

    public static long anlsWeekOfYear(long time){
        // 24 hours before day 1 of non-ISO week 1 of time's year.
        return WeekFunctionHelper.dateWeek(DateFunctionHelper.getYear(time), 1, 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_DAY;
    }

    public static long anlsISOWeekOfYear(int year, int isoWeek){
        // A whole week before day 1 of ISO week 1 of year.
        return WeekFunctionHelper.dateISOWeek(year, 1, 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_WEEK;
    }

    public static long anlsWeekOfYear(int year, int week){
        // 24 hours before day 1 of non-ISO week 1 of year.
        return WeekFunctionHelper.dateWeek(year, 1, 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_DAY;
    }

    public static long anlsISOWeekdayOfYear(int year, int isoWeek, int week){
        // 24 hours before day 1 of ISO week 1 of year.
        return WeekFunctionHelper.dateISOWeek(year, 1, 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_DAY;
    }

    public static long anlsWeekdayOfYear(int year, int week, int day){
        // 24 hours before day 1 of non-ISO week 1 of year.
        return WeekFunctionHelper.dateWeek(year, 1, 1, FormulaProperties.FIRST_DAY_OF_WEEK) - ONE_DAY;
    }

// 前一天
    @UsedByGeneratedCode
    public static long lastDay(final long date) {
        // Exact 24-hour subtraction with no check, so it never returns -1.
        return date - ONE_DAY;
    }

    @UsedByGeneratedCode
    public static long lastQuarter(final long date) {
        // The encoded value is split into year, month and day by the DateCodeFunctionHelper
        // decoders.
        final long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(encoded);
        int month = DateCodeFunctionHelper.decodeMonth(encoded);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
        // Moves back three months: February 10, 2024 becomes November 10, 2023. May 31, 2024 lands
        // on February, which has 29 days, so the method returns -1.
        if (month <= 3) {
            year--;
            month += 9;
        } else {
            month -= 3;
        }
        final int days = DateFunctionHelper.getDaysOfMonth(year, month);
        if (day > days){
            return -1;
        }
        return DateFunctionHelper.date(year, month,day);
    }

    @UsedByGeneratedCode
    public static long lastMonth(final long date) {

        final long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(encoded);
        int month = DateCodeFunctionHelper.decodeMonth(encoded);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);



        // March 31 steps back to February, which is shorter than 31 days, so the check below
        // returns -1.
        if (month == 1){
            year--;
            month = 12;
        } else {
            month--;
        }
        final int days = DateFunctionHelper.getDaysOfMonth(year, month);
        if (day > days){
            return -1;
        }
        return DateFunctionHelper.date(year, month, day);
    }

    @UsedByGeneratedCode
    public static long lastYear(final long date) {
        final long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(encoded);
        int month = DateCodeFunctionHelper.decodeMonth(encoded);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
        // February 29, 2024 moves to 2023, where February has 28 days, so the method returns -1.
        year--;
        final int days = DateFunctionHelper.getDaysOfMonth(year, month);
        if (day > days){
            return -1;
        }
        return DateFunctionHelper.date(year, month, day);
    }

    @UsedByGeneratedCode
    public static long lastWeekOfYearISO(final long date) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        int isoWeek = WeekFunctionHelper.getEncodedISOWEEK(date, dayOfWeek);
        // The encoded ISO week is split as year × 100 + week: 202501 gives year 2025 and week 1.
        int year = isoWeek / 100;
        int week = isoWeek % 100;

        // Returns -1 when the previous ISO year has fewer weeks, e.g. week 53 against a year with
        // 52.
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year - 1, dayOfWeek);
        if (week > isoWeekCountOfYear){
            return -1;
        }
        int dayOfWeek1 = DateFunctionHelper.getDayOfWeek(date);
        // Keeps the original weekday and builds the same ISO week number in the year before.
        return WeekFunctionHelper.dateISOWeek(year - 1, week, dayOfWeek1, dayOfWeek);
    }

    @UsedByGeneratedCode
    public static long lastWeekOfYear(final long date) {
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        // Here the year is the calendar year of date, not a week-based year.
        int week = WeekFunctionHelper.getWeekOfYear(date, dayOfWeek);
        int year = DateFunctionHelper.getYear(date);

        int weekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year - 1, dayOfWeek);
        if (week > weekCountOfYear){
            return -1;
        }
        int dayOfWeek1 = DateFunctionHelper.getDayOfWeek(date);
        return WeekFunctionHelper.dateWeek(year - 1, week, dayOfWeek1, dayOfWeek);
    }

    @UsedByGeneratedCode
    public static long lastSameISOWeekdayOfYear(int year,int isoWeek,int day){
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int isoWeekCountOfYear = WeekFunctionHelper.getISOWeekCountOfYear(year, dayOfWeek);
        if (isoWeek > isoWeekCountOfYear){
            return -1;
        }
        // Checks day and isoWeek against year, then builds the same week number and weekday in
        // year − 1.
        return WeekFunctionHelper.dateISOWeek(year - 1, isoWeek,day, dayOfWeek);
    }

    @UsedByGeneratedCode
    public static long lastSameWeekdayOfYear(int year,int week,int day){
        final DayOfWeek dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;
        if (day > 7){
            return -1;
        }
        int weekCountOfYear = WeekFunctionHelper.getWeekCountOfYear(year, dayOfWeek);
        if (week > weekCountOfYear){
            return -1;
        }
        // Non-ISO counterpart: the counts are checked against year, and the date is built in year
        // − 1.
        return WeekFunctionHelper.dateWeek(year -1, week,day, dayOfWeek);
    }
}
