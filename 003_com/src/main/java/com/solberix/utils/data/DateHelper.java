/*
 * Converts and truncates dates and reads their calendar fields through one shared Calendar. Each
 * method loads the input date or the given fields into it, adjusts fields, then reads a value or
 * builds a java.sql Date or Timestamp. The week rules set on that Calendar stay set after a call,
 * so each week method sets them itself before reading, and one instance must not be shared across
 * threads. A null input returns -2147483641 for int results, and Constants.Null.DATE or
 * Constants.Null.TIMESTAMP otherwise.
 */
package com.solberix.utils.data;

import com.solberix.config.platform.PlatformOptimizationManager;
import com.solberix.config.platform.week.CalendarUtils;
import com.solberix.constant.Constants;
import com.fr.third.javax.annotation.concurrent.NotThreadSafe;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期辅助类，封装了Calendar的实现
 */
@NotThreadSafe
public class DateHelper implements Serializable {
    public static final int YEAR_OF_MONTH_DAY = 2020;
    /**
     * A minimum of four days makes week 1 the week that holds the year's first Thursday when weeks
     * start on Monday.
     */
    public static final int MINIMAL_DAYS_IN_FIRST_WEEK_ISO = 4;
    private final Calendar calendar = Calendar.getInstance();

    public Date getDate(java.util.Date date) {
        if (date == null) {
            return Constants.Null.DATE;
        }

        // Drops the time of day by rebuilding the date from its year-since-1900, zero-based month
        // and day, in the default time zone.
        return new Date(date.getYear(), date.getMonth(), date.getDate());
    }

    /**
     * 返回指定的年、月、日指示的时间.
     */
    public Date getDate(int year, int month, int dayOfMonth) {
        // Every field from year down to millisecond is set, so nothing from the previous call
        // leaks into the result. The Calendar is lenient by default, so day 32 of month 1 rolls
        // over to day 1 of month 2.
        calendar.set(Calendar.YEAR, year);
        // Calendar的月份从0开始，因此这里先把月份-1
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 返回指定的年、月、日、时、分、秒、毫秒指示的时间.
     */
    public Date getDate(int year, int month, int dayOfMonth,
                        int hourOfDay, int minute, int second, int millisecond) {
        // Works like the three-argument form but keeps the given time; month is 1-based here too,
        // so month 12 becomes Calendar month 11.
        calendar.set(Calendar.YEAR, year);
        // Calendar的月份从0开始，因此这里先把月份-1
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return new Date(calendar.getTimeInMillis());
    }

    public int getYear(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 返回传入日期的月份值.
     */
    public int getMonth(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        // Calendar months are zero-based, so adding 1 yields 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfYear(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getHourOfDay(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 返回传入日期的分钟值.
     */
    public int getMinute(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 返回传入日期的秒值.
     */
    public int getSecond(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 返回传入日期是星期几.
     */
    public int getDayOfWeek(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 1 gives Monday 1 through
        // Saturday 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // 注意如果返回结果为0，则代表星期日, 应该转换为7
        if (day == 0) {
            day = 7;
        }
        return day;
    }

    /**
     * 获得日期周数。
     */
    public int getWeekCount(java.util.Date date) {
        // Converts the platform's configured first weekday to a Calendar day constant before
        // delegating.
        int firstDayOfWeek = CalendarUtils.week2CalendarDays(PlatformOptimizationManager.INSTANCE.getFirstDayOfWeek());
        return getWeekCount(date, firstDayOfWeek);
    }

    public int getWeekCount(java.util.Date date, int firstDayOfWeek) {
        if (date == null) {
            return -2147483641;
        }

        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTime(date);
        // 一年的第一周只需包含1天
        calendar.setMinimalDaysInFirstWeek(1);
        // Because one day is enough, week 1 is the week that contains 1 January, so a
        // late-December date can read week 1.
        int month = calendar.get(Calendar.MONTH);
        int weekCount = calendar.get(Calendar.WEEK_OF_YEAR);
        // 年末的日期落入下一年第一周时，取前一周的周数加1
        if (month == 11 && weekCount == 1) {
            // Seven days back is still in December of the same year; if that week reads 52, this
            // date is reported as week 53 instead of 1.
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            weekCount = calendar.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        return weekCount;
    }

    /**
     * 获取传入日期所在年的1月1日
     */
    public Date getYearDate(java.util.Date date) {
        if (date == null) {
            return Constants.Null.DATE;
        }

        // Keeps the year; month 0 and day 1 give 1 January at midnight.
        return new Date(date.getYear(), 0, 1);
    }

    /**
     * 获取一年的月份天时间
     */
    public Date getMonthDay(java.util.Date date) {
        // Because the year is fixed at 2020, a leap year, a 29 February input keeps its day
        // instead of rolling into March.
        if (date == null) {
            return Constants.Null.DATE;
        }

        // Hack指定某一年,120为2020年减去1900
        return new Date(120, date.getMonth(), date.getDate());
    }

    /**
     * 获取某月第一天,日指定为1,年和月份来源于传入参数
     */
    public Date getYearMonth(java.util.Date date) {
        if (date == null) {
            return Constants.Null.DATE;
        }
        return new Date(date.getYear(), date.getMonth(), 1);

    }

    public Date getYearSeason(java.util.Date date) {

        if (null == date) {
            return Constants.Null.DATE;
        }

        int year = date.getYear();
        int month = date.getMonth();
        // Integer division rounds the zero-based month down to the first month of its quarter:
        // month 7 (August) gives 7 / 3 * 3 = 6, so 1 July is returned.
        int resultMonth = month / 3 * 3;
        return new Date(year, resultMonth, 1);
    }

    /**
     * 获得指定日期所在周的第一天。
     */
    public Date getYearWeekCount(java.util.Date date) {
        int firstDayOfWeek = CalendarUtils.week2CalendarDays(PlatformOptimizationManager.INSTANCE.getFirstDayOfWeek());
        return getYearWeekCount(date, firstDayOfWeek);
    }

    public Date getYearWeekCount(java.util.Date date, int firstDayOfWeek) {
        if (date == null) {
            return Constants.Null.DATE;
        }

        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTime(date);
        calendar.setMinimalDaysInFirstWeek(MINIMAL_DAYS_IN_FIRST_WEEK_ISO);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Setting DAY_OF_WEEK to the first weekday moves back within the current week: with Monday
        // first, a Wednesday input returns that week's Monday at midnight.
        calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        return new Date(calendar.getTimeInMillis());
    }

    public Timestamp getDateHour(java.util.Date date) {
        if (date == null) {
            return Constants.Null.TIMESTAMP;
        }

        calendar.setTime(date);
        // Clearing minute, second and millisecond truncates to the hour, so 10:37:12.500 becomes
        // 10:00:00.000.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp getDateHourMinute(java.util.Date date) {
        if (date == null) {
            return Constants.Null.TIMESTAMP;
        }

        calendar.setTime(date);
        // Truncates to the minute, so 10:37:12.500 becomes 10:37:00.000.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp getDateHourMinuteSecond(java.util.Date date) {
        if (date == null) {
            return Constants.Null.TIMESTAMP;
        }

        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp getTimestamp(java.util.Date date) {
        if (date == null) {
            return Constants.Null.TIMESTAMP;
        }

        // The Calendar only reads the same instant back, so the result keeps the input's
        // milliseconds.
        calendar.setTime(date);
        return new Timestamp(calendar.getTimeInMillis());
    }

    /**
     * 获取季度
     * 将1、2、3月定义为第一季度, 4、5、6月定义为第二季度...
     */
    public int getSeason(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }

        // getMonth gives 1 to 12, so month 8 yields (8 - 1) / 3 + 1 = 3.
        int month = getMonth(date);
        if (month == -2147483641) {

            return -2147483641;
        }

        // 1-3月返回1, 4-6月返回2 ...
        return ((month - 1) / 3) + 1;
    }

    /**
     * 求周对应的年
     * 一年的第一周是包含至少四天的周
     */
    public int getISOYearOfWeek(java.util.Date date) {
        if (null != date) {

            int firstDayOfWeek = CalendarUtils.week2CalendarDays(PlatformOptimizationManager.INSTANCE.getFirstDayOfWeek());
            calendar.setTime(date);
            calendar.setFirstDayOfWeek(firstDayOfWeek);
            calendar.setMinimalDaysInFirstWeek(MINIMAL_DAYS_IN_FIRST_WEEK_ISO);

            SimpleDateFormat dateFormat = new SimpleDateFormat();
            dateFormat.setCalendar(calendar);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // With four days required, up to three early-January days fall in the previous year's
            // last week, and up to three late-December days fall in the next year's week 1. The
            // checks below assign such weeks to the year that owns them, so a January date in week
            // 52 or 53 returns year - 1.
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            //一年最后的周跨入下一年
            if (month == 11 && week == 1) {
                return year + 1;
            }
            //一年第一周跨入上一年
            if (month == 0 && week > 50) {
                return year - 1;
            }
            return year;
        }
        return -2147483641;
    }

    public int getISOWeekOfYear(java.util.Date date) {
        if (date == null) {
            return -2147483641;
        }
        // The first weekday is read straight from getCalendarDay. Under the four-day rule,
        // early-January dates can return 52 or 53 and late-December dates can return 1.
        calendar.setFirstDayOfWeek(PlatformOptimizationManager.INSTANCE.getFirstDayOfWeek().getCalendarDay());
        calendar.setTime(date);
        //一年的第一周是包含至少四天的周
        calendar.setMinimalDaysInFirstWeek(MINIMAL_DAYS_IN_FIRST_WEEK_ISO);

        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
