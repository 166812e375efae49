/*
 * Formats epoch-millisecond timestamps as fixed-width ASCII date text such as yyyy-MM-dd HH:mm:ss,
 * built byte by byte into a UTF8String. At class load, the annotated public methods are collected
 * into a map keyed by DateFunctionType, and getMethod returns the Method for a type. The month,
 * day and time formatters add the zone offset to millis and estimate the year from the mean
 * Gregorian year length. They then move that estimate by at most one year against
 * DateFunctionHelper's year starts before locating the month and day. Week formatting is handed to
 * WeekFunctionHelper.
 */
package com.lorbenex.polars.formula.utils;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.Map;

public class Date2UTF8FunctionHelper {
    /**
     * Keyed by the annotation's type, holding one formatter per DateFunctionType; only annotated
     * methods appear, so the slash-joined month-day formatter and the DayOfWeek overloads cannot
     * be found through it.
     */
    public static final Map<DateFunctionType, Method> methods = new HashMap<DateFunctionType, Method>();

    static {
        // getMethods returns only public methods, inherited ones included, so a formatter must be
        // public to be registered; getAnnotation finds DateFunction only if that annotation is
        // retained at runtime.
        for (Method method : Date2UTF8FunctionHelper.class.getMethods()) {
            DateFunction func = method.getAnnotation(DateFunction.class);
            if (func != null) {
                // A second method claiming the same type is rejected here through checkState
                // instead of letting put overwrite the first.
                Preconditions.checkState(!methods.containsKey(func.type()), "包含重复函数：" + func);
                methods.put(func.type(), method);
            }
        }
    }

    public static Method getMethod(DateFunctionType type) {
        // A type with no annotated method gets an IllegalStateException rather than a null Method.
        if (methods.containsKey(type)) {
            return methods.get(type);
        } else {
            throw new IllegalStateException("找不到函数: " + type);
        }
    }

    /**
     * Returns the millisecond within the day in 0..86399999 even for negative millis: for millis
     * -1 the remainder is -1, the mask is -1, and adding 86400000 gives 86399999, which is
     * 23:59:59.999.
     */
    private static int getTimeOfDayWithoutOff(long millis) {
        // The int cast is lossless because the remainder's magnitude stays below 86400000.
        int timeOfDay = (int)(millis % 86400000L);
        // 负数时符号位掩码为全1，加上一天的毫秒数；正数时掩码为0
        int mask = timeOfDay >> 31;
        timeOfDay += mask & 86400000;
        return timeOfDay;
    }

    /**
     * Writes yyyy-MM-dd as ASCII into base[0..9] using digit + 48 ('0'); it expects a year in
     * 0..9999 and a month and day below 100, otherwise some bytes fall outside '0'..'9'. Example:
     * 2024, 3, 7 gives 2024-03-07.
     */
    private static void fillYearMonthDay(final byte[] base,
                                         int year,
                                         final int month,
                                         final int day) {

        // 千位, 0
        base[0] = (byte)(year / 1000 + 48);
        year %= 1000;
        // 百位, 1
        base[1] = (byte)(year / 100 + 48);
        year %= 100;
        // 十位, 2
        base[2] = (byte)(year / 10 + 48);
        // 个位, 3
        base[3] = (byte)(year % 10 + 48);
        //'-'
        base[4] = 45;
        // month，2 bytes, 5 - 6
        base[5] = (byte)(month / 10 + 48);
        base[6] = (byte)(month % 10 + 48);
        //'-'
        base[7] = 45;
        // day, 2 bytes, 8 - 9
        base[8] = (byte)(day / 10 + 48);
        base[9] = (byte)(day % 10 + 48);
    }

    /**
     * 这个是函数的核心，其他函数可以基于这个函数的实现来变化
     */
    @DateFunction(type = DateFunctionType.UTF8_YEAR_MONTH_DAY)
    public static UTF8String getYearMonthDay2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        // 31083597720000 is exactly 1970 times unitMillis, so shiftedMillis / unitMillis equals
        // 1970 plus the years elapsed since the epoch; because millis is halved first, the sum
        // cannot overflow a long. For millis 1000000000000 the sum is 31583597720000, which
        // divides to 2001.
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            // Long division truncates toward zero, so for a negative sum this offset turns it into
            // floor division: a sum of -1 becomes -unitMillis and yields year -1 instead of 0.
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        // The checks below move the estimate by at most one year, comparing millis with this
        // year's start.
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            // After stepping back, the length of that earlier year is subtracted: 31622400000 ms
            // (366 days) for a leap year, else 31536000000 ms (365 days).
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            // A diff of at least 365 days means the next year has begun only if this year is not a
            // leap year or diff also reaches 366 days, hence this second comparison.
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        // The offset into the year is shifted down by 10 bits (divided by 1024) so it fits in an
        // int: a full leap year of 31622400000 ms exceeds Integer.MAX_VALUE but becomes 30881250;
        // getMonth receives this coarse value together with the year.
        int month = DateFunctionHelper.getMonth(year, monthHint);

        // 这个月的开始 = 今年的第一天 + 之前各月的总毫秒数
        long yearMonth = yearStart + DateFunctionHelper.getTotalMillisOfMonth(year, month);
        // 月内的时间
        long dayDiff = millis - yearMonth;
        // 定了这个月是第几天，从1开始
        int day = (int)(dayDiff / 86400000L) + 1;

        // Day is the count of whole days since the month start plus one, so a dayDiff of 259200000
        // ms gives day 4; the buffer holds exactly the ten bytes of yyyy-MM-dd.
        final byte[] base = new byte[10];

        fillYearMonthDay(base, year, month, day);

        // The bytes are ASCII only, so the resulting string has one character per byte.
        return UTF8String.fromBytes(base);
    }


    /**
     * Same date resolution as getYearMonthDay2UTF8String, then appends the hour, giving yyyy-MM-dd
     * HH in 13 bytes.
     */
    @DateFunction(type = DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR)
    public static UTF8String getYearMonthDayHour2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        int month = DateFunctionHelper.getMonth(year, monthHint);

        // 这个月的开始 = 今年的第一天 + 之前各月的总毫秒数
        long yearMonth = yearStart + DateFunctionHelper.getTotalMillisOfMonth(year, month);
        // 月内的时间
        long dayDiff = millis - yearMonth;
        // 定了这个月是第几天，从1开始
        int day = (int)(dayDiff / 86400000L) + 1;

        //小时
        int hourMillis = getTimeOfDayWithoutOff(millis) % 86400000;
        // getTimeOfDayWithoutOff receives millis after the zone offset was added, so the hour
        // matches the shifted date above; whole hours are taken, e.g. 45296789 ms into the day
        // gives 12.
        int hour = hourMillis / 3600000;

        final byte[] base = new byte[13];

        // Bytes 0..9 come from fillYearMonthDay; only the space and the hour digits are written
        // here.
        fillYearMonthDay(base, year, month, day);

        // " "
        base[10] = 32;

        // hour 2 bytes, 11 - 12
        base[11] = (byte)(hour / 10 + 48);
        base[12] = (byte)(hour % 10 + 48);

        return UTF8String.fromBytes(base);
    }

    /**
     * Extends the hour form with minutes: yyyy-MM-dd HH:mm in 16 bytes.
     */
    @DateFunction(type = DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE)
    public static UTF8String getYearMonthDayHourMinute2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        int month = DateFunctionHelper.getMonth(year, monthHint);

        // 这个月的开始 = 今年的第一天 + 之前各月的总毫秒数
        long yearMonth = yearStart + DateFunctionHelper.getTotalMillisOfMonth(year, month);
        // 月内的时间
        long dayDiff = millis - yearMonth;
        // 定了这个月是第几天，从1开始
        int day = (int)(dayDiff / 86400000L) + 1;

        //小时
        int timeOfDay = getTimeOfDayWithoutOff(millis);
        int hourMillis = timeOfDay % 86400000;
        int hour = hourMillis / 3600000;
        //minute
        int minuteMillis = timeOfDay % 3600000;
        // Minutes are the whole minutes of the remainder within the hour: 45296789 % 3600000 is
        // 2096789, which gives 34.
        int minute = minuteMillis / 60000;

        final byte[] base = new byte[16];

        fillYearMonthDay(base, year, month, day);

        // " "
        base[10] = 32;

        // hour 2 bytes, 11 - 12
        base[11] = (byte)(hour / 10 + 48);
        base[12] = (byte)(hour % 10 + 48);

        // ':'
        base[13] = 58;

        //minute 2 bytes, 14 - 15
        base[14] = (byte)(minute / 10 + 48);
        base[15] = (byte)(minute % 10 + 48);

        return UTF8String.fromBytes(base);
    }

    /**
     * Full yyyy-MM-dd HH:mm:ss in 19 bytes; milliseconds are dropped, not rounded.
     */
    @DateFunction(type = DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND)
    public static UTF8String getYearMonthDayHourMinuteSecond2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        int month = DateFunctionHelper.getMonth(year, monthHint);

        // 这个月的开始 = 今年的第一天 + 之前各月的总毫秒数
        long yearMonth = yearStart + DateFunctionHelper.getTotalMillisOfMonth(year, month);
        // 月内的时间
        long dayDiff = millis - yearMonth;
        // 定了这个月是第几天，从1开始
        int day = (int)(dayDiff / 86400000L) + 1;

        //小时
        int timeOfDay = getTimeOfDayWithoutOff(millis);
        int hourMillis = timeOfDay % 86400000;
        int hour = hourMillis / 3600000;
        //minute
        int minuteMillis = timeOfDay % 3600000;
        int minute = minuteMillis / 60000;
        //seconds
        int secondMillis = timeOfDay % 60000;
        // Seconds truncate the remainder within the minute: 45296789 % 60000 is 56789, giving 56,
        // so 45296789 ms into the day prints 12:34:56.
        int second = secondMillis / 1000;

        final byte[] base = new byte[19];

        fillYearMonthDay(base, year, month, day);

        // " "
        base[10] = 32;

        // hour 2 bytes, 11 - 12
        base[11] = (byte)(hour / 10 + 48);
        base[12] = (byte)(hour % 10 + 48);

        // ':'
        base[13] = 58;

        //minute 2 bytes, 14 - 15
        base[14] = (byte)(minute / 10 + 48);
        base[15] = (byte)(minute % 10 + 48);
        // ':'
        base[16] = 58;
        // second 2 bytes, 17 - 18
        base[17] = (byte)(second / 10 + 48);
        base[18] = (byte)(second % 10 + 48);

        return UTF8String.fromBytes(base);
    }

    /**
     * Runs the full year, month and day resolution, since getMonth and getTotalMillisOfMonth need
     * the year, but prints only MM-dd in 5 bytes, e.g. 03-07.
     */
    @DateFunction(type = DateFunctionType.UTF8_MONTH_DAY)
    public static UTF8String getMonthDay2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        int month = DateFunctionHelper.getMonth(year, monthHint);

        // 这个月的开始 = 今年的第一天 + 之前各月的总毫秒数
        long yearMonth = yearStart + DateFunctionHelper.getTotalMillisOfMonth(year, month);
        // 月内的时间
        long dayDiff = millis - yearMonth;
        // 定了这个月是第几天，从1开始
        int day = (int)(dayDiff / 86400000L) + 1;

        final byte[] base = new byte[5];

        // month, 2 bytes, 0 - 1
        base[0] = (byte)(month / 10 + 48);
        base[1] = (byte)(month % 10 + 48);

        // '-'
        base[2] = 45;

        // day, 2 bytes, 3 - 4
        base[3] = (byte)(day / 10 + 48);
        base[4] = (byte)(day % 10 + 48);

        return UTF8String.fromBytes(base);
    }


    /**
     * Same result as getMonthDay2UTF8String but joined with '/' (47); it has no DateFunction
     * annotation, so getMethod cannot return it and it is reached only by a direct call.
     */
    public static UTF8String getSlashJoinedMonthDay2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        int month = DateFunctionHelper.getMonth(year, monthHint);

        // 这个月的开始 = 今年的第一天 + 之前各月的总毫秒数
        long yearMonth = yearStart + DateFunctionHelper.getTotalMillisOfMonth(year, month);
        // 月内的时间
        long dayDiff = millis - yearMonth;
        // 定了这个月是第几天，从1开始
        int day = (int)(dayDiff / 86400000L) + 1;

        final byte[] base = new byte[5];

        // month, 2 bytes, 0 - 1
        base[0] = (byte)(month / 10 + 48);
        base[1] = (byte)(month % 10 + 48);

        // '/'
        base[2] = 47;

        // day, 2 bytes, 3 - 4
        base[3] = (byte)(day / 10 + 48);
        base[4] = (byte)(day % 10 + 48);

        return UTF8String.fromBytes(base);
    }

    /**
     * Stops after the month, so no day is computed; the year digits are written inline rather than
     * through fillYearMonthDay, giving yyyy-MM in 7 bytes.
     */
    @DateFunction(type = DateFunctionType.UTF8_YEAR_MONTH)
    public static UTF8String getYearMonth2UTF8String(long millis) {

        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);
        int month = DateFunctionHelper.getMonth(year, monthHint);

        final byte[] base = new byte[7];
        // 千位, 0
        base[0] = (byte)(year / 1000 + 48);
        year %= 1000;
        // 百位, 1
        base[1] = (byte)(year / 100 + 48);
        year %= 100;
        // 十位和个位, 2 - 3
        base[2] = (byte)(year / 10 + 48);
        base[3] = (byte)(year % 10 + 48);

        // '-'
        base[4] = 45;

        // month, 2 bytes, 5 - 6
        base[5] = (byte)(month / 10 + 48);
        base[6] = (byte)(month % 10 + 48);

        return UTF8String.fromBytes(base);
    }

    /**
     * Week formatting is passed unchanged to WeekFunctionHelper; the DayOfWeek overloads below are
     * not annotated and so are absent from the methods map.
     */
    @DateFunction(type = DateFunctionType.UTF8_YEAR_ISO_WEEK)
    public static UTF8String getYearISOWeek2UTF8String(long millis) {
        return WeekFunctionHelper.getYearISOWeek2UTF8String(millis);
    }


    public static UTF8String getYearISOWeek2UTF8String(long millis, final DayOfWeek firstDayOfWeek) {
        return WeekFunctionHelper.getYearISOWeek2UTF8String(millis, firstDayOfWeek);
    }

    @DateFunction(type = DateFunctionType.UTF8_YEAR_ISO_WEEK_RANGE)
    public static UTF8String getYearISOWeekRangeUTF8String(long millis) {
        return WeekFunctionHelper.getYearISOWeekRangeUTF8String(millis);
    }

    @DateFunction(type = DateFunctionType.UTF8_YEAR_WEEK_RANGE)
    public static UTF8String getYearWeekRangeUTF8String(long millis) {
        // The registered year-week range uses MONDAY as the first day of the week.
        return WeekFunctionHelper.getYearWeekRangeUTF8String(millis, DayOfWeek.MONDAY);
    }

    public static UTF8String getYearISOWeekRangeUTF8String(long millis, final DayOfWeek firstDayOfWeek) {
        return WeekFunctionHelper.getYearISOWeekRangeUTF8String(millis, firstDayOfWeek);
    }

    public static UTF8String getYearWeekRangeUTF8String(long millis, final DayOfWeek firstDayOfWeek) {
        return WeekFunctionHelper.getYearWeekRangeUTF8String(millis, firstDayOfWeek);
    }

    @DateFunction(type = DateFunctionType.UTF8_YEAR_QUARTER)
    public static UTF8String getYearQuarter2UTF8String(long millis) {
        // 加时区
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // 平均每年毫秒数的一半，配合 millis >> 1 使用
        long unitMillis = 15778476000L;
        long shiftedMillis = (millis >> 1) + 31083597720000L;
        if (shiftedMillis < 0) {
            shiftedMillis = shiftedMillis - unitMillis + 1;
        }
        int year = (int)(shiftedMillis / unitMillis);//获取大概的年
        long yearStart = DateFunctionHelper.getFirstDayOfYearMillis(year);
        //年内的时间
        long diff = millis - yearStart;
        //修正估算的年
        if (diff < 0) {
            // 估算的年份偏大，退回上一年
            year--;
            yearStart -= DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
        } else if (diff >= 31536000000L) {
            // 估算的年份可能偏小，进到下一年
            long oneYear = DateFunctionHelper.isLeapYear(year) ? 31622400000L
                : 31536000000L;
            if (yearStart + oneYear <= millis) {
                yearStart = yearStart + oneYear;
                year++;
            }
        }

        //得到是今年的第几个月，从1开始
        int monthHint = (int)((millis - yearStart) >> 10);

        // The month is resolved only to derive the quarter; no day is needed here.
        int month = DateFunctionHelper.getMonth(year, monthHint);
        // 计算季度
        int quarter = (month - 1) / 3 + 1;//季度从1开始

        // The buffer is yyyy-Q in six bytes; quarter is (month - 1) / 3 + 1, so month 8 gives 3
        // and the text reads like 2024-3.
        final byte[] base = new byte[6];
        // 千位, 0
        base[0] = (byte)(year / 1000 + 48);
        year %= 1000;
        // 百位, 1
        base[1] = (byte)(year / 100 + 48);
        year %= 100;
        // 十位和个位, 2 - 3
        base[2] = (byte)(year / 10 + 48);
        base[3] = (byte)(year % 10 + 48);

        // '-'
        base[4] = 45;
        // quarter, 1 byte, 5
        base[5] = (byte)(quarter % 10 + 48);

        return UTF8String.fromBytes(base);
    }

    @DateFunction(type = DateFunctionType.UTF8_YEAR)
    public static UTF8String getYear2UTF8String(long millis) {

        // Unlike the other formatters, this one adds no zone offset itself and takes the year
        // straight from DateFunctionHelper.getYear; the four digits below need a year in 0..9999.
        int year = DateFunctionHelper.getYear(millis);

        final byte[] base = new byte[4];
        // 千位, 0
        base[0] = (byte)(year / 1000 + 48);
        year %= 1000;
        // 百位, 1
        base[1] = (byte)(year / 100 + 48);
        year %= 100;
        // 十位和个位, 2 - 3
        base[2] = (byte)(year / 10 + 48);
        base[3] = (byte)(year % 10 + 48);

        return UTF8String.fromBytes(base);
    }


}
