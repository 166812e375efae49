package com.lorbenex.polars.formula.utils;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import sun.util.calendar.ZoneInfo;

/**
 * 主要用来处理日期计算
 */
public class DateFunctionHelper {

    /**
     * methods map
     */
    public static final Map<DateFunctionType, Method> methods = new HashMap<>();

    // time zone
    static ZoneInfo TIME_ZONE = (ZoneInfo) TimeZone.getDefault();

    // some millis constants
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    public static final int MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    /**
     * 365 days in millis exceed the int range, hence long.
     */
    public static final long MILLIS_PER_COMMON_YEAR = 365L * MILLIS_PER_DAY;
    public static final long MILLIS_PER_LEAP_YEAR = 366L * MILLIS_PER_DAY;
    // average length of a year in the 400-year Gregorian cycle
    public static final long MILLIS_PER_YEAR = (MILLIS_PER_COMMON_YEAR * 400 + 97L * MILLIS_PER_DAY) / 400;


    // hard code the caching range from year 1900 to 2411, inclusive
    static final int CACHE_LEN = 512;
    static final int CACHE_MIN = 1900;
    static final int CACHE_MAX = 2411;

    // helper array to calculate date
    private static final int[] MAX_DAYS_PER_MONTH_ARRAY = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Days before each month in a common year; the next array holds the same for a leap year.
     */
    private static final int[] MIN_DAYS_ACCUMULATE_MONTH_ARRAY = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private static final int[] MAX_DAYS_ACCUMULATE_MONTH_ARRAY = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

    private static final long[] MIN_TOTAL_MILLIS_BY_MONTH_ARRAY = new long[12];
    private static final long[] MAX_TOTAL_MILLIS_BY_MONTH_ARRAY = new long[12];

    private static final long[] FIRST_DAY_OF_YEAR_MILLIS_CACHE = new long[CACHE_LEN];

    /**
     * True for months of 31 days, indexed by month - 1.
     */
    public static final boolean[] IS_BIG_MONTH = new boolean[]{true, false, true, false, true, false, true, true, false, true, false, true};

    private static final int DAYS_0000_TO_1970 = 719527;

    static {
        // cache the millis of the first day of the year

        for (int i = 0; i < CACHE_LEN; i++) {
            // Relies only on calculateFirstDayOfYear and isLeapYear; the arrays are declared above
            // this block, so they are initialised before it runs.
            FIRST_DAY_OF_YEAR_MILLIS_CACHE[i] = calculateFirstDayOfYear(CACHE_MIN + i);
        }

        // cache the millis from the start of the year to the start of each month
        for (int i = 0; i < 12; i++) {
            MIN_TOTAL_MILLIS_BY_MONTH_ARRAY[i] = MIN_DAYS_ACCUMULATE_MONTH_ARRAY[i] * (long) MILLIS_PER_DAY;
            MAX_TOTAL_MILLIS_BY_MONTH_ARRAY[i] = MAX_DAYS_ACCUMULATE_MONTH_ARRAY[i] * (long) MILLIS_PER_DAY;

        }

        // cache the methods
        for (Method method : DateFunctionHelper.class.getMethods()) {
            // getMethods finds public methods only. Each annotated method registers one
            // DateFunctionType, and a second method with the same type fails class initialisation.
            DateFunction func = method.getAnnotation(DateFunction.class);
            if (func != null) {
                Preconditions.checkState(!methods.containsKey(func.type()), "包含重复函数：" + func);
                methods.put(func.type(), method);
            }
        }

    }

    private static long calculateFirstDayOfYear(int year) {

        // Counts leap years before the given year, with year 0 counted, so that year * 365 plus
        // this count minus 719527 gives days since 1970-01-01. For 1970 this is 719050 + 477 -
        // 719527 = 0.
        int leapYears = year / 100;
        if (year < 0) {
            // Add 3 before shifting right since / and >> are not exactly the same
            leapYears = ((year + 3) >> 2) - leapYears + ((leapYears + 3) >> 2) - 1;
        } else {
            leapYears = (year >> 2) - leapYears + (leapYears >> 2);
            // year >> 2, year / 100 and its quarter also count the year itself, so a leap year
            // must not add its own extra day.
            if (isLeapYear(year)) {
                leapYears--;
            }
        }

        // The result is midnight of 1 January in local wall-clock millis, with no zone offset
        // applied.
        return (year * 365L + (leapYears - DAYS_0000_TO_1970)) * MILLIS_PER_DAY;
    }

    /**
     * Throws IllegalStateException for a type that no annotated method registered.
     */
    public static Method getMethod(DateFunctionType type) {
        if (!methods.containsKey(type)) {
            throw new IllegalStateException("找不到函数: " + type);
        }
        return methods.get(type);
    }


    /**
     * 每4年闰一次，整百年不闰，每400年再闰一次
     */
    public static boolean isLeapYear(int year) {
        return ((year & 3) == 0) && ((year % 100 != 0) || (year % 400 == 0));
    }


    /**
     * get 得到某年一月一日零时刻的毫秒数
     * <p>
     * 从 1970-1-1 00:00:00
     */
    static long getFirstDayOfYearMillis(int year) {
        // Years 1900 to 2411 are served from the 512-entry cache. Any other year, including a
        // negative one, is computed on each call.
        if (year >= CACHE_MIN && year <= CACHE_MAX) {
            // cache
            return FIRST_DAY_OF_YEAR_MILLIS_CACHE[year - CACHE_MIN];
        } else {
            return calculateFirstDayOfYear(year);
        }
    }


    /**
     * get milliseconds from the start of the year to the start of the month
     */
    static long getTotalMillisOfMonth(int year, int month) {
        if (isLeapYear(year)) {
            return MAX_TOTAL_MILLIS_BY_MONTH_ARRAY[month - 1];
        } else {
            return MIN_TOTAL_MILLIS_BY_MONTH_ARRAY[month - 1];
        }
    }


    /**
     * convert local wall-clock millis back to epoch millis
     */
    public static long removeOffset(long millis) {
        int[] zoneOffsets = new int[2];
        // Treats millis as local wall time. Slot 0 receives the raw offset and slot 1 the daylight
        // saving amount, and both are subtracted to get epoch millis.
        TIME_ZONE.getOffsetsByWall(millis, zoneOffsets);

        return millis - zoneOffsets[0] - zoneOffsets[1];
    }


    /**
     * 返回毫秒数偏移量天中的毫秒数
     */
    public static int getTimeOfDay(long millis) {
        // millis % MILLIS_PER_DAY keeps the sign of millis and stays within one day, so adding a
        // zone offset still fits an int. The outer % keeps the result above minus one day.
        int timeOfDay = ((int) (millis % (MILLIS_PER_DAY)) + TIME_ZONE.getOffset(millis)) % (MILLIS_PER_DAY);
        // (timeOfDay >> 31) is -1 only for a negative value, so one day is added only then; for
        // example -3600000 becomes 82800000, which is 23:00.
        return timeOfDay + ((timeOfDay >> 31) & (MILLIS_PER_DAY));
    }

    /**
     * get month from the offset in the year, where offset is the millis of the year shifted right by 10 bits
     */
    static int getMonth(int year, int offset) {
        // Offset is millis since 1 January divided by 1024. Each threshold is the number of days
        // before a month times 84375, because one day is exactly 1024 * 84375 ms; for example 31
        // days gives 2615625, the start of February. The nested tests are a binary search over the
        // month starts, and from March on the leap-year thresholds are one day later.
        return isLeapYear(year) ? (offset < 15356250
                ? (offset < 7678125
                ? (offset < 2615625 ? 1 : (offset < 5062500 ? 2 : 3))
                : (offset < 10209375 ? 4 : (offset < 12825000 ? 5 : 6)))
                : (offset < 23118750
                ? (offset < 17971875 ? 7 : (offset < 20587500 ? 8 : 9))
                : (offset < 25734375 ? 10 : (offset < 28265625 ? 11 : 12))))
                : (offset < 15271875
                ? (offset < 7593750
                ? (offset < 2615625 ? 1 : (offset < 4978125 ? 2 : 3))
                : (offset < 10125000 ? 4 : (offset < 12740625 ? 5 : 6)))
                : (offset < 23034375
                ? (offset < 17887500 ? 7 : (offset < 20503125 ? 8 : 9))
                : (offset < 25650000 ? 10 : (offset < 28181250 ? 11 : 12))));
    }


    /**
     * add the time zone offset to the millis
     */
    public static long standTime(long millis) {
        return millis + TIME_ZONE.getOffset(millis);
    }

    /**
     * 返回其所在年的年初的第一天时间戳
     */
    @DateFunction(type = DateFunctionType.TRUNC_YEAR)
    public static long truncYear(long millis) {


        millis = millis + TIME_ZONE.getOffset(millis);

        // q is half the average Gregorian year of 365.2425 days, which is 31556952000 ms. Both
        // millis and the 1970 shift are halved the same way, so their sum below cannot overflow a
        // long for inputs near its limits.
        long q = 31556952000L >> 1;

        // 31083597720000 is 1970 times q, so tt / q estimates the calendar year of the local time.
        // The estimate can be one year off near 1 January and is corrected below.
        long tt = (millis >> 1) + 31083597720000L;

        // Java division truncates toward zero; subtracting q - 1 first makes the division below
        // round down for negative tt.
        if (tt < 0) {
            tt -= q - 1L;
        }

        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        // A negative remainder means the estimate is one year too late. A remainder of at least
        // 365 days may mean it is one year too early.
        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            thisYearMillis -= isLeapYear(year - 1) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

            // go forward
            if (thisYearMillis + currentYearMillis <= millis) {
                thisYearMillis += (currentYearMillis);
            }
        }

        return removeOffset(thisYearMillis);
    }


    /**
     * 就是获取这个月份在这个季度的月份(1,4,7,10)
     */
    @DateFunction(type = DateFunctionType.TRUNC_QUARTER)
    public static long truncQuarter(long millis) {

        millis = millis + TIME_ZONE.getOffset(millis);

        long q = 31556952000L >> 1;
        long tt = (millis >> 1) + 31083597720000L;

        if (tt < 0) {
            tt -= q - 1L;
        }

        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        // in which year
        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            thisYearMillis -= isLeapYear(--year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            // year to decide
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

            // go forward
            if (thisYearMillis + currentYearMillis <= millis) {
                thisYearMillis += (currentYearMillis);
                ++year;
            }
        }



        // in which month
        int month = DateFunctionHelper.getMonth(year, (int) ((millis - thisYearMillis) >> 10));

        // Maps a month to the first month of its quarter: 5 gives 4, and 12 gives 10.
        int season_month = (month - 1) / 3 * 3 + 1;

        // Uses the corrected year, because in a leap year every month start from March is one day
        // later.
        thisYearMillis += DateFunctionHelper.getTotalMillisOfMonth(year, season_month);

        // remove time offset
        return removeOffset(thisYearMillis);
    }


    /**
     * 获取当前月份的第一天
     */
    @DateFunction(type = DateFunctionType.TRUNC_MONTH)
    public static long truncMonth(long millis) {

        millis = millis + TIME_ZONE.getOffset(millis);

        long q = 31556952000L >> 1;

        long tt = (millis >> 1) + 31083597720000L;

        if (tt < 0) {
            tt -= q - 1L;
        }

        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            thisYearMillis -= isLeapYear(--year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;
            if (thisYearMillis + currentYearMillis <= millis) {
                // go forward
                thisYearMillis += (currentYearMillis);
                ++year;
            }
        }

        // in which month
        int month = DateFunctionHelper.getMonth(year, (int) ((millis - thisYearMillis) >> 10));



        thisYearMillis += DateFunctionHelper.getTotalMillisOfMonth(year, month);



        // remove time offset
        return removeOffset(thisYearMillis);
    }

    /**
     * get date of begin time of this week
     * <p>
     * in ISO
     */
    @DateFunction(type = DateFunctionType.TRUNC_WEEK)
    public static long truncWeek(long millis) {
        return WeekFunctionHelper.truncISOWeekOfYear(millis);
    }



    /**
     * get begin time of the week start on given day
     */
    public static long truncWeek(long millis, DayOfWeek dayOfWeek) {
        return WeekFunctionHelper.truncISOWeekOfYear(millis, dayOfWeek);
    }

    @DateFunction(type = DateFunctionType.TRUNC_DAY)
    public static long truncDay(long millis) {
        // 加上时区偏移，得到本地时间
        millis = millis + TIME_ZONE.getOffset(millis);

        // 负数且不整除时先减一天，使下面的除法向下取整
        millis = millis < 0 ? ((millis % MILLIS_PER_DAY) == 0L ? millis : (millis - MILLIS_PER_DAY)) : millis;

        millis = (millis / MILLIS_PER_DAY) * MILLIS_PER_DAY;

        // 去掉时区偏移
        millis = removeOffset(millis);

        return millis;
    }


    /**
     * get begin time of hour
     */
    @DateFunction(type = DateFunctionType.TRUNC_HOUR)
    public static long truncHour(long millis) {
        millis = millis + TIME_ZONE.getOffset(millis);

        // Rounds down for negative local millis, so -1 ms truncates to -3600000 rather than to 0.
        millis = (millis >= 0) ? (millis / MILLIS_PER_HOUR) : ((millis % MILLIS_PER_HOUR) == 0L ? (millis / MILLIS_PER_HOUR) : (millis / MILLIS_PER_HOUR - 1L));
        millis *= MILLIS_PER_HOUR;

        millis = removeOffset(millis);

        return millis;
    }


    /**
     * get begin time of minute
     */
    @DateFunction(type = DateFunctionType.TRUNC_MINUTE)
    public static long truncMinute(long millis) {
        millis = millis + TIME_ZONE.getOffset(millis);

        millis = (millis >= 0) ? (millis / MILLIS_PER_MINUTE) : ((millis % MILLIS_PER_MINUTE) == 0L ? (millis / MILLIS_PER_MINUTE) : (millis / MILLIS_PER_MINUTE - 1L));
        millis *= MILLIS_PER_MINUTE;

        return removeOffset(millis);
    }


    /**
     * get begin time of second
     */
    @DateFunction(type = DateFunctionType.TRUNC_SECOND)
    public static long truncSecond(long millis) {
        millis = millis + TIME_ZONE.getOffset(millis);
        millis = (millis >= 0) ? (millis / MILLIS_PER_SECOND) : ((millis % MILLIS_PER_SECOND) == 0L ? (millis / MILLIS_PER_SECOND) : (millis / MILLIS_PER_SECOND - 1L));
        millis *= MILLIS_PER_SECOND;

        return removeOffset(millis);
    }


    /**
     * get year
     */
    @DateFunction(type = DateFunctionType.YEAR)
    @UsedByGeneratedCode
    public static int getYear(long millis) {
        millis = millis + TIME_ZONE.getOffset(millis);

        long q = 31556952000L >> 1;

        long tt = (millis >> 1) + 31083597720000L;

        if (tt < 0) {
            tt -= q - 1L;
        }

        // estimated year, corrected below
        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            --year;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            // Compares against the full length of the estimated year, so a leap year is left only
            // after its 366th day.
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

            // go forward
            // 下一年第一天毫秒数
            thisYearMillis += currentYearMillis;

            if (thisYearMillis <= millis) {
                ++year;
            }
        }

        return year;
    }


    /**
     * get season of the year
     */
    @DateFunction(type = DateFunctionType.QUARTER)
    @UsedByGeneratedCode
    public static int getQuarter(long millis) {
        int month = getMonth(millis);
        // 1,2,3 -> 1
        // 4,5,6 -> 2
        // 7,8,9 -> 3
        // .,.,. -> 4
        return (month - 1) / 3 + 1;
    }


    /**
     * get month of the year, range is [1, 12]
     */
    @DateFunction(type = DateFunctionType.MONTH)
    @UsedByGeneratedCode
    public static int getMonth(long millis) {
        millis = millis + TIME_ZONE.getOffset(millis);

        long q = 31556952000L >> 1;
        long tt = (millis >> 1) + 31083597720000L;

        if (tt < 0) {
            tt -= q - 1L;
        }

        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        // in which year
        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            thisYearMillis -= isLeapYear(--year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            // year to decide
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

            // go forward
            if (thisYearMillis + currentYearMillis <= millis) {
                thisYearMillis += (currentYearMillis);
                ++year;
            }
        }

        // millis within the year shifted right by 10 bits fits into an int
        return getMonth(year, (int) ((millis - thisYearMillis) >> 10));
    }



    /**
     * get date of the month, range is [1, 31]
     */
    @DateFunction(type = DateFunctionType.DAY_OF_MONTH)
    @UsedByGeneratedCode
    public static int getDayOfMonth(long millis) {

        millis = millis + TIME_ZONE.getOffset(millis);

        long q = 31556952000L >> 1;
        long tt = (millis >> 1) + 31083597720000L;

        if (tt < 0) {
            tt -= q - 1L;
        }

        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        // in which year
        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            thisYearMillis -= isLeapYear(--year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            // year to decide
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

            // go forward
            if (thisYearMillis + currentYearMillis <= millis) {
                thisYearMillis += (currentYearMillis);
                ++year;
            }
        }

        // millis within the year shifted right by 10 bits fits into an int
        int month = getMonth(year, (int) ((millis - thisYearMillis) >> 10));

        // thisMonthMillis
        long currentMonthMillis = thisYearMillis + getTotalMillisOfMonth(year, month);

        long remainMonth = millis - currentMonthMillis;

        // The division gives a 0-based day, so 1 is added to reach the range [1, 31].
        return (int) (remainMonth / MILLIS_PER_DAY) + 1;
    }



    /**
     * get hour of the day, range is [0, 23]
     */
    @DateFunction(type = DateFunctionType.HOUR)
    @UsedByGeneratedCode
    public static int getHour(long millis) {
        int hourMillis = getTimeOfDay(millis) % (MILLIS_PER_DAY);
        return hourMillis / MILLIS_PER_HOUR;
    }


    /**
     * get minute of the hour, range is [0, 59]
     */
    @DateFunction(type = DateFunctionType.MINUTE)
    @UsedByGeneratedCode
    public static int getMinute(long millis) {
        int minuteMillis = getTimeOfDay(millis) % (MILLIS_PER_HOUR);
        return minuteMillis / MILLIS_PER_MINUTE;
    }


    /**
     * get second of the minute, range is [0, 59]
     */
    @DateFunction(type = DateFunctionType.SECOND)
    @UsedByGeneratedCode
    public static int getSecond(long millis) {
        int secondMillis = getTimeOfDay(millis) % (MILLIS_PER_MINUTE);
        return secondMillis / MILLIS_PER_SECOND;
    }


    /**
     * get millisecond of the second, range is [0, 999]
     */
    public static int getMilliSecond(long millis) {
        return getTimeOfDay(millis) % MILLIS_PER_SECOND;
    }


    /**
     * get days of the year, return values range from 1 to 365 or 366
     */
    @DateFunction(type = DateFunctionType.DAY_OF_YEAR)
    public static int getDayOfYear(long millis) {
        millis = millis + TIME_ZONE.getOffset(millis);

        long q = 31556952000L >> 1;
        long tt = (millis >> 1) + 31083597720000L;

        if (tt < 0) {
            tt -= q - 1L;
        }

        int year = (int) (tt / q);

        long thisYearMillis = DateFunctionHelper.getFirstDayOfYearMillis(year);

        long remain = millis - thisYearMillis;

        // compare two dates that are very close, at edge
        if (remain < 0) {
            // go backward
            thisYearMillis -= isLeapYear(year - 1) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

        } else if (remain >= MILLIS_PER_COMMON_YEAR) {
            long currentYearMillis = isLeapYear(year) ? MILLIS_PER_LEAP_YEAR : MILLIS_PER_COMMON_YEAR;

            // go forward
            if (thisYearMillis + currentYearMillis <= millis) {
                thisYearMillis += (currentYearMillis);
            }
        }

        return (int) ((millis - thisYearMillis) / MILLIS_PER_DAY) + 1;
    }


    /**
     * get day of the week
     */
    @DateFunction(type = DateFunctionType.DAY_OF_WEEK)
    public static int getDayOfWeek(long millis) {
        return WeekFunctionHelper.getDayOfWeek(millis);
    }


    /**
     * get weekOfYear
     */
    @DateFunction(type = DateFunctionType.WEEK_OF_YEAR)
    public static int getWeekOfYear(long millis) {
        return WeekFunctionHelper.getWeekOfYear(millis);
    }



    /**
     * get weekOfYear start on given day
     */
    public static int getWeekOfYear(long millis, DayOfWeek dayOfWeek) {
        return WeekFunctionHelper.getWeekOfYear(millis, dayOfWeek);
    }




    /**
     * get weekOfYear based on ISO 8601 standard, according to which, every weekOfYear begin on Mon.
     */
    @DateFunction(type = DateFunctionType.ISOWEEK_OF_YEAR)
    public static int getISOWeekOfYear(long millis) {
        return WeekFunctionHelper.getISOWEEKOfYear(millis);
    }


    /**
     * get the year of which the iso WeekOfYear belongs to
     */
    @DateFunction(type = DateFunctionType.ISOWEEKYEAR)
    public static int getISOWeekYear(long millis) {
        return WeekFunctionHelper.getISOWEEKYear(millis);
    }


    public static long date(int year, int month, int day) {

        // Years before 1900 go through Calendar, which reads the default zone at call time. The
        // path below uses TIME_ZONE, captured once at class load.
        if (year < CACHE_MIN) {
            Calendar c = Calendar.getInstance();
            // Starting from epoch 0 leaves the millisecond field at zero; the other time fields
            // are cleared below.
            c.setTimeInMillis(0L);
            c.set(Calendar.YEAR, year); // start year
            c.set(Calendar.MONTH, month - 1); // note month - 1
            c.set(Calendar.DATE, day); // start date
            c.set(Calendar.HOUR_OF_DAY, 0); // start hour
            c.set(Calendar.MINUTE, 0); // start minute
            c.set(Calendar.SECOND, 0);
            return c.getTimeInMillis();
        }

        long yearFirDay = getFirstDayOfYearMillis(year);

        // The day becomes 0-based, and then the days before the month are added; 2024-03-01 gives
        // 0 + 60, day 60 of a leap year. A day past the end of the month runs on into later
        // months.
        day--;

        // 1st January as first day
        if (isLeapYear(year)) {
            day += MAX_DAYS_ACCUMULATE_MONTH_ARRAY[month - 1];
        } else {
            day += MIN_DAYS_ACCUMULATE_MONTH_ARRAY[month - 1];
        }

        // remove time offset
        return DateFunctionHelper.removeOffset(yearFirDay + day * (long) MILLIS_PER_DAY);
    }


    /**
     * get first day of given year and month
     */
    public static long date(int year, int month) {
        return date(year, month, 1);
    }


    /**
     * get first day of given year
     */
    public static long date(int year) {
        return date(year, 1, 1);
    }


    public static long timeDiffYear(long begin, long end) {
        return getYear(end) - getYear(begin);
    }


    public static long timeDiffSeason(long begin, long end) {
        // Counts quarter boundaries crossed rather than elapsed time: 2023 Q4 to 2024 Q1 gives 4 +
        // 1 - 4 = 1.
        return 4 * (getYear(end) - getYear(begin)) + getQuarter(end) - getQuarter(begin);
    }


    public static long timeDiffMonth(long begin, long end) {
        return 12 * (getYear(end) - getYear(begin)) + (getMonth(end) - getMonth(begin));
    }


    public static long timeDiffWeek(long begin, long end) {
        // Works on raw epoch millis and truncates toward zero, so a span across a daylight saving
        // change is measured in absolute time. weekDiff and dayDiff shift each end by its own
        // offset instead.
        return (end - begin) / MILLIS_PER_WEEK;
    }


    public static long weekDiff(long begin, long end) {
        begin = begin + TIME_ZONE.getOffset(begin);
        end = end + TIME_ZONE.getOffset(end);

        return (end - begin) / MILLIS_PER_WEEK;
    }


    public static long timeDiffDay(long begin, long end) {
        return (end - begin) / MILLIS_PER_DAY;
    }



    public static long dayDiff(long begin, long end) {
        begin = begin + TIME_ZONE.getOffset(begin);
        end = end + TIME_ZONE.getOffset(end);
        return ((end - begin) / MILLIS_PER_DAY);
    }


    public static long timeDiffHour(long begin, long end) {
        return (end - begin) / MILLIS_PER_HOUR;
    }


    public static long timeDiffMinute(long begin, long end) {
        return (end - begin) / MILLIS_PER_MINUTE;
    }


    public static long timeDiffSecond(long begin, long end) {
        return (end - begin) / MILLIS_PER_SECOND;
    }


    public static int getDaysOfMonth(int year, int month) {
        // The table holds 29 for February, and a common year removes one day.
        int ret = MAX_DAYS_PER_MONTH_ARRAY[month - 1];

        // extra processing for february if it is common year
        if (month == 2 && !isLeapYear(year)) {

            ret--;
        }

        return ret;
    }

    /**
     * 获取从1970-1-1到现在加了多少天
     */
    public static int daysAfter19700101(long dateMillis) {

        dateMillis = dateMillis + TIME_ZONE.getOffset(dateMillis);

        // Division rounds down, so a local time within the day before 1970-01-01 gives -1.
        return (int) Math.floorDiv(dateMillis, (long) MILLIS_PER_DAY);
    }

    /**
     * 将距1970-1-1的天数转换为毫秒数
     */
    public static long daysToMillis(int days) {
        // days is widened to long before multiplying, so large day counts do not overflow int.
        long dateMillis = (long) days * MILLIS_PER_DAY;

        return removeOffset(dateMillis);
    }



    /**
     * Adds whole days on the local time line, so the wall-clock time of day is kept across
     * daylight saving changes.
     */
    public static long dayDelta(long date, long deltaDay) {
        // 加上时区偏移，加天数，再去掉时区偏移
        return removeOffset(date + TIME_ZONE.getOffset(date) + deltaDay * MILLIS_PER_DAY);
    }

    public static long weekDelta(long date, long deltaWeek) {
        // 加上时区偏移，加周数，再去掉时区偏移
        return removeOffset(date + TIME_ZONE.getOffset(date) + deltaWeek * MILLIS_PER_WEEK);
    }



    public static long seasonDelta(long date, long deltaSeason) {



        // toIntExact throws ArithmeticException when deltaSeason * 3 does not fit an int.
        return monthDelta(date, Math.toIntExact(deltaSeason * 3));
    }

    public static long monthDelta(long date, int deltaMonth) {
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(code);
        int month = DateCodeFunctionHelper.decodeMonth(code);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(code);
        // Time since local midnight, added back after the new date is built so the result keeps
        // that time.
        long diff = date - DateFunctionHelper.truncDay(date);


        int temp = deltaMonth + month;

        // For temp <= 0, truncating (temp - 12) / 12 equals floor((temp - 1) / 12). For example,
        // January minus one month gives temp 0, so the year goes down by one and the month becomes
        // 12.
        year += (temp <= 0 ? temp - 12 : temp - 1) / 12;
        month = temp % 12 == 0 ? 12 : temp % 12;
        // A negative remainder maps back into 1..12, so temp -1 gives month 11.
        month = month < 0 ? 12 + month : month;


        // Only months shorter than 31 days need the day clamped; 31 January plus one month gives
        // 28 or 29 February.
        if (!IS_BIG_MONTH[month - 1]) {
            // clamp the day to the length of the target month
            if (month == 2) {
                if (isLeapYear(year)) {
                    day = Math.min(day, 29);
                } else {
                    day = Math.min(day, 28);
                }
            } else {


                if (day == 31) {
                    day = 30;
                }
            }
        }


        long finalDate = date(year, month, day) + diff;




        return finalDate;
    }


    public static long yearDelta(long date, int deltaYear) {
        long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(encoded);
        int month = DateCodeFunctionHelper.decodeMonth(encoded);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
        long diff = date - DateFunctionHelper.truncDay(date);


        year += deltaYear;

        if (!DateFunctionHelper.isLeapYear(year)) {
            // Feb 29 becomes Feb 28 in a common year
            day = (month == 2 && day == 29) ? 28 : day;
        }
        return date(year, month, day) + diff;
    }
}
