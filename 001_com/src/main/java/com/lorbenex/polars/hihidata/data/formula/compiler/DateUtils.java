/*
 * Converts between epoch-millisecond timestamps, spreadsheet serial day numbers and compact ints
 * that pack two shorts with ShortShortPair (year/month, year/quarter, month/day, year/week and
 * year/period), and renders the packed forms as fixed-width UTF-8 text. Field extraction and date
 * construction are delegated to the statically imported DateFunctionHelper, WeekFunctionHelper and
 * DateCodeFunctionHelper. A period is a run of periodDays days aligned to a reference day;
 * getPeriodFirstDay finds the run that holds a day, and a run that ends after December 31 counts
 * as period 1 of the next year. Month and year shifts return -1 instead of clamping when the
 * target day does not exist. EXCEL_ZERO_DAYS is computed from START_MILLIS_2000 during class
 * initialisation, so it must stay declared after that field.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.utils.Date2UTF8FunctionHelper;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;
import com.lorbenex.polars.spi.data.utils.UTF8StringUtils;
import com.lorbenex.polars.tools.ShortShortPair;

import java.time.DayOfWeek;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

import static com.lorbenex.polars.formula.utils.DateCodeFunctionHelper.decodeDayOfMonth;
import static com.lorbenex.polars.formula.utils.DateCodeFunctionHelper.decodeMonth;
import static com.lorbenex.polars.formula.utils.DateCodeFunctionHelper.decodeYear;
import static com.lorbenex.polars.formula.utils.DateCodeFunctionHelper.getEncodedYearMonthDay;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.IS_BIG_MONTH;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.date;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.dayDelta;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.dayDiff;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getDayOfMonth;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getDayOfYear;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getHour;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getMilliSecond;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getMinute;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getMonth;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getQuarter;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getSecond;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.getYear;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.isLeapYear;
import static com.lorbenex.polars.formula.utils.DateFunctionHelper.truncDay;
import static com.lorbenex.polars.formula.utils.WeekFunctionHelper.dateWeek;
import static com.lorbenex.polars.formula.utils.WeekFunctionHelper.getFirstWeekOfYear;
import static com.lorbenex.polars.formula.utils.WeekFunctionHelper.getWeekOfYear;
import static com.lorbenex.polars.formula.utils.WeekFunctionHelper.getYearWeekRangeUTF8String;
import static com.lorbenex.polars.tools.ShortShortPair.decodeFirst;
import static com.lorbenex.polars.tools.ShortShortPair.decodeSecond;
import static com.lorbenex.polars.tools.ShortShortPair.encode;
import static java.time.DayOfWeek.MONDAY;

public class DateUtils {

    public static final long START_MILLIS = -2208988800000L;
    public static final long EXECL_DATE_ORIGIN_POINT = date(1900, 1, 0);
    public static final long START_MILLIS_2000 = date(2000, 1, 1);
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;
    public static final int SECONDS_PER_DAY = SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY;
    /**
     * 86,400 seconds times 1000 gives 86,400,000; the 1000L literal makes the product a long.
     */
    public static final long DAY_MILLISECONDS = SECONDS_PER_DAY * 1000L;
    /**
     * excel中，2000-01-01对应的日期值
     */
    public static final double EXCEL_ZERO_DAYS = getExcelDate(START_MILLIS_2000);
    /**
     * Exclusive upper bound checked by isValidExcelDate.
     */
    public static final double MAX_EXCEL_DATE = 2958466.0D;
    /**
     * Threshold used by isTimeStamp: values at or above it are treated as timestamps rather than
     * serial days.
     */
    public static final double MIN_TIMESTAMP = 1000000000D;

    /**
     * Returned by internalGetExcelDate for years before the windowing start.
     */
    private static final int BAD_DATE = -1;

    /**
     * Splits the timestamp into year, day of year and time fields, then always uses 1900
     * windowing.
     */
    @UsedByGeneratedCode
    public static double getExcelDate(long timeInMills) {
        int year = getYear(timeInMills);
        int dayOfYear = getDayOfYear(timeInMills);
        int hour = getHour(timeInMills);
        int minute = getMinute(timeInMills);
        int second = getSecond(timeInMills);
        int milliSecond = getMilliSecond(timeInMills);
        boolean use1904windowing = false;
        return internalGetExcelDate(year, dayOfYear, hour, minute, second, milliSecond, use1904windowing);
    }

    public static double getExcelDate(java.util.Date date) {
        return getExcelDate(date.getTime());
    }

    @UsedByGeneratedCode
    public static long getJavaDate(double date) {
        // Serials below the value for 2000-01-01 go through Calendar so the phantom day of 1900
        // can be handled. Later serials use plain arithmetic from START_MILLIS_2000.
        if (date < EXCEL_ZERO_DAYS) {
            int wholeDays = (int) Math.floor(date);
            // The fractional part becomes milliseconds, rounded by adding 0.5 before truncation; a
            // fraction of 0.25 gives 21,600,000 ms.
            int millisecondsInDay = (int) ((date - wholeDays) * DAY_MILLISECONDS + 0.5);

            Calendar calendar = LocaleUtil.getLocaleCalendar();
            int startYear = 1900;
            int dayAdjust = -1; // Excel thinks 2/29/1900 is a valid date, which it isn't
            // Serial 61 becomes day 60 of January 1900, which the calendar normalises to March 1.
            // Serial 60, the phantom February 29, keeps dayAdjust 0 and lands on that same day.
            if (wholeDays < 61) {
                // Date is prior to 3/1/1900, so adjust because Excel thinks 2/29/1900 exists
                // If Excel date == 2/29/1900, will become 3/1/1900 in Java representation
                dayAdjust = 0;
            }
            calendar.set(startYear, Calendar.JANUARY, wholeDays + dayAdjust, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, millisecondsInDay);
            // a zero millisecond field is cleared
            if (calendar.get(Calendar.MILLISECOND) == 0) {
                calendar.clear(Calendar.MILLISECOND);
            }
            return calendar.getTimeInMillis();
        } else {
            int wholeDays = (int) Math.floor(date);
            int millisecondsInDay = (int) ((date - wholeDays) * DAY_MILLISECONDS + 0.5);
            // EXCEL_ZERO_DAYS is a double, so the day offset is computed in floating point before
            // the cast. For 36527.5 with a zero serial of 36526, the result is one day after
            // START_MILLIS_2000 plus 43,200,000 ms.
            long l = (long) (START_MILLIS_2000 + DAY_MILLISECONDS * (wholeDays - EXCEL_ZERO_DAYS));
            return l + millisecondsInDay;
        }
    }

    private static double internalGetExcelDate(
            int year,
            int dayOfYear,
            int hour,
            int minute,
            int second,
            int milliSecond,
            boolean use1904windowing) {
        // Years before the windowing start are rejected with BAD_DATE. The one exception is 1899
        // day 365, which yields only the time fraction, for example 12:00 gives 0.5.
        if ((!use1904windowing && year < 1900) || (use1904windowing && year < 1904)) {
            if (year == 1899 && dayOfYear == 365) {
                return (((hour * 60.0 + minute) *
                        60.0 + second) *
                        1000 + (milliSecond)) /
                        (SECONDS_PER_DAY * 1000.0);
            }
            return BAD_DATE;
        }

        // The time of day becomes a fraction of a day: 06:00:00.000 gives 21,600,000 / 86,400,000
        // = 0.25.
        double fraction = (((hour * 60.0 + minute) * 60.0 + second) * 1000 + milliSecond) / (SECONDS_PER_DAY * 1000.0);
        double value = fraction + absoluteDay(year, dayOfYear, use1904windowing);

        // Under 1900 windowing, every serial from 60 on is shifted up by one to leave room for the
        // nonexistent February 29, 1900. Under 1904 windowing, one is subtracted instead.
        if (!use1904windowing && value >= 60) {
            value++;
        } else if (use1904windowing) {
            value--;
        }
        return value;
    }

    private static int absoluteDay(int year, int dayOfYear, boolean use1904windowing) {
        return dayOfYear + daysInPriorYears(year, use1904windowing);
    }

    /**
     * Counts the days in the years from the windowing start up to yr. The constant 460 equals
     * 1899/4 - 1899/100 + 1899/400 = 474 - 18 + 4, so only leap years from 1900 on are counted.
     * For yr 2000: 499 - 19 + 4 - 460 = 24, giving 36500 + 24 = 36524. With dayOfYear 1 and the +1
     * shift, that makes 36526.
     */
    static int daysInPriorYears(int yr, boolean use1904windowing) {
        if ((!use1904windowing && yr < 1900) || (use1904windowing && yr < 1904)) {
            throw new IllegalArgumentException("'year' must be 1900 or greater");
        }

        int yr1 = yr - 1;
        int numLeapYears = yr1 / 4 - yr1 / 100 + yr1 / 400 - 460;
        return 365 * (yr - (use1904windowing ? 1904 : 1900)) + numLeapYears;
    }

    public static boolean isValidExcelDate(double value) {
        // The lower bound -Double.MIN_VALUE accepts 0 and -0.0 but rejects every negative value.
        return value > -Double.MIN_VALUE && value < MAX_EXCEL_DATE;
    }


    public static boolean isTimeStamp(double value) {
        return value >= MIN_TIMESTAMP;
    }

    /**
     * year年内，以startDay为起点、每periodDays天为一个周期，共有多少个周期
     */
    public static int getPeriodCountOfYear(int year, long startDay, int periodDays) {
        // Both the year end and the reference day are truncated to midnight so the day differences
        // count whole days.
        long yearEndDay = date(year, 12, 31);
        yearEndDay = truncDay(yearEndDay);
        startDay = truncDay(startDay);
        long lastPeriodStart = getPeriodFirstDay(yearEndDay, startDay, periodDays);
        long lastPeriodEnd = dayDelta(lastPeriodStart, periodDays - 1);
        // A final period that spills into January belongs to the next year, so counting stops one
        // period earlier.
        if (getYear(lastPeriodEnd) > year) {
            lastPeriodStart = dayDelta(lastPeriodStart, -periodDays);
        }
        // The first period is the one holding January 1, even when it starts in the previous year.
        long firstPeriodStart = getPeriodFirstDay(date(year, 1, 1), startDay, periodDays);
        // 设置index为1开始
        return (int) (dayDiff(firstPeriodStart, lastPeriodStart) / periodDays) + 1;
    }

    @UsedByGeneratedCode
    @UsedByJNI
    public static int timestamp2YearWeek(long millis) {
        // Weeks start on Monday. Any instant on or after the start of next year's first week is
        // week 1 of next year; otherwise its own year and getWeekOfYear are packed.
        int nextYear = getYear(millis) + 1;
        long nextYearFirstMondayMills = truncDay(getFirstWeekOfYear(nextYear, MONDAY));
        int result;
        if (millis >= nextYearFirstMondayMills) {
            result = encode(nextYear, 1);
        } else {
            int weekOfYear = getWeekOfYear(millis);
            result = encode(nextYear - 1, weekOfYear);
        }
        return result;
    }

    @UsedByGeneratedCode
    public static int timestamp2YearMonth(long millis) {
        int year = getYear(millis);
        int month = getMonth(millis);
        return encode(year, month);
    }

    @UsedByGeneratedCode
    public static int timestamp2YearSeason(long millis) {
        int year = getYear(millis);
        int quarter = getQuarter(millis);
        return encode(year, quarter);
    }

    @UsedByGeneratedCode
    public static int timestamp2MonthDay(long millis) {
        int month = getMonth(millis);
        int day = getDayOfMonth(millis);
        return encode(month, day);
    }

    @UsedByGeneratedCode
    @UsedByJNI
    public static int timestamp2YearPeriod(long millis, long startDay, int periodDays) {
        // Both values are truncated to midnight so that period boundaries fall on whole days.
        millis = truncDay(millis);
        startDay = truncDay(startDay);
        int year = getYear(millis);
        long lastPeriodStart = getPeriodFirstDay(millis, startDay, periodDays);
        long lastPeriodEnd = dayDelta(lastPeriodStart, periodDays - 1);
        // Matches getPeriodCountOfYear: a period that crosses into the next year is reported as
        // that year's period 1.
        if (getYear(lastPeriodEnd) > year) {
            return ShortShortPair.encode(year + 1, 1);
        }

        long firstPeriodStart = getPeriodFirstDay(date(year, 1, 1), startDay, periodDays);
        // Periods are counted from 1. With periodDays 7 and period starts 14 days apart, the index
        // is 14 / 7 + 1 = 3.
        int periodOfYear = (int) (dayDiff(firstPeriodStart, lastPeriodStart) / periodDays) + 1;
        return ShortShortPair.encode(year, periodOfYear);
    }

    /**
     * Moves dayTs back to the start of its periodDays-long run aligned to refDay. periodDays must
     * be non-zero, or the remainder throws ArithmeticException. With a dayDiff of 10 and
     * periodDays 7, dayTs moves back 3 days.
     */
    public static long getPeriodFirstDay(long dayTs, long refDay, int periodDays) {
        long dayDiff = dayDiff(refDay, dayTs);
        long periodFirstDay;
        if (dayDiff == 0) {
            periodFirstDay = refDay;
        } else if (dayDiff < 0) {
            // Java's remainder keeps the sign of the dividend. With a dayDiff of -3 and periodDays
            // 7, r is -3 and dayTs moves by -7 + 3 = -4 days. An exact multiple (r of 0) leaves
            // dayTs unchanged.
            int r = ((int) dayDiff) % periodDays;
            periodFirstDay = dayDelta(dayTs, r == 0 ? 0 : -periodDays - r);
        } else {
            periodFirstDay = dayDelta(dayTs, -(((int) dayDiff) % periodDays));
        }
        return periodFirstDay;
    }

    @UsedByGeneratedCode
    public static int yearMonth2YearSeason(int intBasedYearMonth) {
        int year = ShortShortPair.decodeFirst(intBasedYearMonth);
        int month = ShortShortPair.decodeSecond(intBasedYearMonth);
        // Months 1 to 3 map to quarter 1, and so on; month 11 gives 10 / 3 + 1 = 4.
        int season = (month - 1) / 3 + 1;
        return ShortShortPair.encode(year, season);
    }

    @UsedByGeneratedCode
    public static UTF8String yearWeek2UTF8String(int intBasedYearWeek) {
        int year = ShortShortPair.decodeFirst(intBasedYearWeek);
        int week = ShortShortPair.decodeSecond(intBasedYearWeek);
        // Gets the Monday of the given week, which the helper formats as that week's range.
        long l = dateWeek(year, week, 1, MONDAY);
        return getYearWeekRangeUTF8String(l, MONDAY);
    }

    @UsedByJNI
    @NotNull
    public static String yearWeek2UTF8String1(int intBasedYearWeek) {
        return yearWeek2UTF8String(intBasedYearWeek).toString();
    }

    @UsedByGeneratedCode
    public static UTF8String yearMonth2UTF8String(int intBasedTemporal) {
        short first = ShortShortPair.decodeFirst(intBasedTemporal);
        short second = ShortShortPair.decodeSecond(intBasedTemporal);

        // Fixed 7-byte layout yyyy-MM with zero padding, for example year 987 and month 3 give
        // 0987-03.
        byte[] result = new byte[7];
        fill4Digit(result, first, 0);
        result[4] = '-';
        fill2Digit(result, second, 5);

        return UTF8String.fromBytes(result, 0, result.length);
    }

    @UsedByGeneratedCode
    public static UTF8String monthDay2UTF8String(int intBasedTemporal) {
        short first = ShortShortPair.decodeFirst(intBasedTemporal);
        short second = ShortShortPair.decodeSecond(intBasedTemporal);

        byte[] result = new byte[5];
        fill2Digit(result, first, 0);
        result[2] = '-';
        fill2Digit(result, second, 3);

        return UTF8String.fromBytes(result, 0, result.length);
    }

    @UsedByGeneratedCode
    public static UTF8String yearSeason2UTF8String(int intBasedTemporal) {
        short first = ShortShortPair.decodeFirst(intBasedTemporal);
        short second = ShortShortPair.decodeSecond(intBasedTemporal);

        byte[] result = new byte[6];
        fill4Digit(result, first, 0);
        result[4] = (byte) '-';
        // Adding 48 (ASCII '0') writes the quarter as one digit, so only values 0 to 9 render as a
        // digit.
        result[5] = (byte) (second + 48);

        return UTF8String.fromBytes(result, 0, result.length);
    }

    @UsedByGeneratedCode
    public static UTF8String yearPeriod2UTF8String(int yearPeriod, long refTs, int periodDays) {
        int year = ShortShortPair.decodeFirst(yearPeriod);
        int periodIndex = ShortShortPair.decodeSecond(yearPeriod);

        // Finds the period holding date(year), then advances periodIndex - 1 whole periods; the
        // period's last day is periodDays - 1 days later.
        long date = date(year);
        long periodFirstDay = getPeriodFirstDay(date, refTs, periodDays);
        long periodFirstDayOfThisYear = dayDelta(periodFirstDay, (long) (periodIndex - 1) * periodDays);
        long periodLastDay = dayDelta(periodFirstDayOfThisYear, periodDays - 1);

        int yearBytesLen = 4;
        byte[] yearBytes = new byte[yearBytesLen];
        byte[] periodBytes = new byte[3];

        fill4Digit(yearBytes, (short) year, 0);
        // fillShort returns how many digit bytes it wrote; the 3-byte buffer holds indexes of up
        // to three digits.
        final int periodBytesLen = UTF8StringUtils.fillShort(periodBytes, (short) periodIndex, 0);
        // "yyyy-p (MM/dd-MM/dd)"
        UTF8StringBuilder result = new UTF8StringBuilder(yearBytesLen + 1 + periodBytesLen + 2 + 5 + 1 + 5 + 1);
        // Capacity is the year, '-', the index, " (", two five-byte MM/dd parts, '-' and ')'.
        result.appendBytes(yearBytes)
                .appendByte((byte) '-')
                .appendBytes(periodBytes, Platform.BYTE_ARRAY_OFFSET, periodBytesLen)
                .appendByte((byte) ' ')
                .appendByte((byte) '(')
                .append(Date2UTF8FunctionHelper.getSlashJoinedMonthDay2UTF8String(periodFirstDayOfThisYear))
                .appendByte((byte) '-')
                .append(Date2UTF8FunctionHelper.getSlashJoinedMonthDay2UTF8String(periodLastDay))
                .appendByte((byte) ')')
                .build();
        // Checks that the pre-computed capacity equals the written size; this runs only when
        // assertions are enabled.
        assert result.totalSize() == yearBytesLen + 1 + periodBytesLen + 2 + 5 + 1 + 5 + 1;
        return result.build();
    }

    @NotNull
    public static String yearPeriod2UTF8String1(int yearPeriod, long refTs, int periodDays) {
        return yearPeriod2UTF8String(yearPeriod, refTs, periodDays).toString();
    }

    public static void fill4Digit(byte[] buffer, int year, int offset) {
        // Writes four ASCII digits with leading zeros, for example 987 gives '0','9','8','7'. Only
        // values from 0 to 9999 produce digits only.
        buffer[offset++] = (byte) (year / 1000 + 48);
        year %= 1000;
        buffer[offset++] = (byte) (year / 100 + 48);
        year %= 100;
        buffer[offset++] = (byte) (year / 10 + 48);
        buffer[offset] = (byte) (year % 10 + 48);
    }

    public static void fill2Digit(byte[] buffer, int month, int offset) {
        // Writes two ASCII digits with a leading zero, for example 7 gives "07". Only values from
        // 0 to 99 produce digits only.
        buffer[offset++] = (byte) (month / 10 + 48);
        buffer[offset] = (byte) (month % 10 + 48);
    }

    /**
     * 以date为基准，添加/减少year年
     */
    @UsedByGeneratedCode
    public static long yearDeltaNoFixing(long date, int year) {
        long encodedYearMonthDay = getEncodedYearMonthDay(date);
        int ymdYear = decodeYear(encodedYearMonthDay);
        int ymdMonth = decodeMonth(encodedYearMonthDay);
        int ymdDay = decodeDayOfMonth(encodedYearMonthDay);
        // The time-of-day offset is kept and added back after the date is rebuilt.
        long hms = date - truncDay(date);
        ymdYear += year;
        // February 29 shifted into a non-leap year returns -1 rather than being moved to February
        // 28.
        if (!isLeapYear(ymdYear) && ymdMonth == 2 && ymdDay == 29) {
            return -1;
        }
        return date(ymdYear, ymdMonth, ymdDay) + hms;
    }

    @UsedByGeneratedCode
    public static long monthDeltaNoFixing(long date, int month) {
        long encodedYearMonthDay = getEncodedYearMonthDay(date);
        int ymdYear = decodeYear(encodedYearMonthDay);
        int ymdMonth = decodeMonth(encodedYearMonthDay);
        int ymdDay = decodeDayOfMonth(encodedYearMonthDay);
        long hms = date - truncDay(date);
        // temp is the 1-based target month before the year carry. November plus 3 gives 14, so the
        // year rises by 13 / 12 = 1 and the month becomes 2. January minus 1 gives 0, so the year
        // falls by -12 / 12 = 1 and the month becomes 12. January minus 2 gives -1, so the year
        // falls by 1 and the month becomes 12 + (-1) = 11.
        int temp = month + ymdMonth;
        ymdYear = ymdYear + ((temp <= 0 ? temp - 12 : temp - 1) / 12);
        ymdMonth = temp % 12 == 0 ? 12 : temp % 12;
        ymdMonth = ymdMonth < 0 ? 12 + ymdMonth : ymdMonth;

        // Days missing from the target month return -1L. January 31 plus one month hits February
        // and fails, and day 31 in any 30-day month fails.
        if (!IS_BIG_MONTH[ymdMonth - 1]) {
            if (ymdMonth == 2) {
                if (isLeapYear(ymdYear)) {
                    if (ymdDay > 29) {
                        return -1L;
                    }
                } else {
                    if (ymdDay > 28) {
                        return -1L;
                    }
                }
            } else {
                if (ymdDay == 31) {
                    return -1L;
                }
            }
        }
        return date(ymdYear, ymdMonth, ymdDay) + hms;
    }


    @UsedByGeneratedCode
    @UsedByJNI
    public static long yearWeek2Timestamp(int intBasedYearWeek) {
        // Returns the Monday that starts the packed week.
        return dateWeek(decodeFirst(intBasedYearWeek), decodeSecond(intBasedYearWeek), 1, MONDAY);

    }

    @UsedByGeneratedCode
    public static long yearMonth2Timestamp(int intBasedYearMonth) {
        // Uses the two-argument date with the packed year and month.
        return date(decodeFirst(intBasedYearMonth), decodeSecond(intBasedYearMonth));
    }

    @UsedByGeneratedCode
    public static long yearSeason2Timestamp(int intBasedYearSeason) {
        // Returns the first month of the quarter: quarter 3 gives (3 - 1) * 3 + 1 = 7.
        return date(decodeFirst(intBasedYearSeason), (decodeSecond(intBasedYearSeason) - 1) * 3 + 1);
    }

    @UsedByGeneratedCode
    public static long monthDay2Timestamp(int intBasedMonthDay) {
        // A month-day has no year, so the leap year 2000 is used as the fixed year.
        return date(2000, decodeFirst(intBasedMonthDay), decodeSecond(intBasedMonthDay));
    }

    @UsedByGeneratedCode
    public static long yearPeriod2Timestamp(int yearPeriod, long refTs, int periodDays) {
        int year = ShortShortPair.decodeFirst(yearPeriod);
        int periodIndex = ShortShortPair.decodeSecond(yearPeriod);


        // Uses the same period-start arithmetic as yearPeriod2UTF8String, returning only the first
        // day.
        long date = date(year);
        long periodFirstDay = getPeriodFirstDay(date, refTs, periodDays);
        long periodFirstDayOfThisYear = dayDelta(periodFirstDay, (long) (periodIndex - 1) * periodDays);
        return periodFirstDayOfThisYear;
    }

    /**
     * year年共有多少个firstDayOfWeek开始，包含完整周的天数(7)的周
     */
    public static int getWeekCountOfYear(int year, DayOfWeek firstDayOfWeek) {
        // Counts whole weeks between the first week of this year and that of the next. The divisor
        // 604,800,000 is 7 × 86,400,000 ms, and integer division drops any remainder.
        long firstDayOfThisYearWeekMillis = getFirstWeekOfYear(year, firstDayOfWeek);
        long firstDayOfNextYearWeekMillis = getFirstWeekOfYear(year + 1, firstDayOfWeek);
        return (int) ((firstDayOfNextYearWeekMillis - firstDayOfThisYearWeekMillis) / 604800000L);
    }

}
