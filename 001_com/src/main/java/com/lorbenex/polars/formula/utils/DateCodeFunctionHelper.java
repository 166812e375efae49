/*
 * Packs calendar fields into bit fields of one number and reads them back. A date becomes a long
 * holding the year in the upper 32 bits, the month from bit 22 and the 1-based day of month from
 * bit 17. A time of day becomes an int holding the hour from bit 12, the minute from bit 6 and the
 * second in the low six bits. Date encoding first shifts the millis by the shared time zone
 * offset, then uses DateFunctionHelper's year and month arithmetic.
 */
package com.lorbenex.polars.formula.utils;

public class DateCodeFunctionHelper {


    /**
     * Gives bits ones shifted left by offset; for example, getMask(4, 22) is 0xF << 22, covering
     * bits 22 to 25.
     */
    private static long getMask(int bits, int offset) {
        return ((~(-1L << bits)) << offset);
    }

    static final int SECOND_BITS = 6;
    static final int MINUTE_BITS = 6;
    static final int HOUR_BITS = 5;
    static final int DAY_OF_MONTH_BITS = 5;
    static final int MONTH_BITS = 4;
    static final int QUARTER_BITS = 3;
    static final int YEAR_BITS = 32;


    static final int SECOND_OFFSET = 0;
    static final int MINUTE_OFFSET = 6;
    static final int HOUR_OFFSET = 12;
    static final int DAY_OF_MONTH_OFFSET = 17;
    static final int MONTH_OFFSET = 22;
    static final int QUARTER_OFFSET = 26;

    static final int YEAR_OFFSET = 32;


    static final int SECOND_MASK = (int) getMask(SECOND_BITS, SECOND_OFFSET);
    static final int MINUTE_MASK = (int) getMask(MINUTE_BITS, MINUTE_OFFSET);
    static final long HOUR_MASK = getMask(HOUR_BITS, HOUR_OFFSET);
    static final long DAY_OF_MONTH_MASK = getMask(DAY_OF_MONTH_BITS, DAY_OF_MONTH_OFFSET);
    static final long MONTH_MASK = getMask(MONTH_BITS, MONTH_OFFSET);
    static final long QUARTER_MASK = getMask(QUARTER_BITS, QUARTER_OFFSET);

    static final long YEAR_MASK = getMask(YEAR_BITS, YEAR_OFFSET);


    public static long getEncodedYearMonthDay(long millis) {
        millis += DateFunctionHelper.TIME_ZONE.getOffset(millis);
        // estimate the year from the average year length, using halved values to avoid overflow
        long approxYear = (millis >> 1) + 31083597720000L;
        // Moves negative estimates down so the division below floors instead of truncating toward
        // zero: -1 becomes -15778476000, which divides to year -1.
        if (approxYear < 0) {
            approxYear = approxYear - 15778476000L + 1;
        }
        int yearNum = (int) (approxYear / 15778476000L);
        long startDate = DateFunctionHelper.getFirstDayOfYearMillis(yearNum);
        long yearOffset = millis - startDate;
        // The estimate can miss by a year either way, so one step back or forward sets yearNum and
        // startDate to the year that holds millis.
        if (yearOffset < 0) {
            startDate -= DateFunctionHelper.isLeapYear(yearNum - 1) ? 3600000L * 24L * 366L : 3600000L * 24L * 365L;
            --yearNum;
        } else if (yearOffset >= 3600000L * 24L * 365L) {
            long days = DateFunctionHelper.isLeapYear(yearNum) ? 3600000L * 24L * 366L : 3600000L * 24L * 365L;
            if (startDate + days <= millis) {
                startDate += days;
                ++yearNum;
            }
        }
        int dayOfYear = (int) ((millis - startDate) >> 10);

        int monthOfYear = DateFunctionHelper.getMonth(yearNum, dayOfYear);
        startDate += DateFunctionHelper.getTotalMillisOfMonth(yearNum, monthOfYear);

        long dayOfMonth = millis - startDate;
        // Whole days since the month's start, counted from zero, so one is added when the value is
        // packed.
        int dayOfM = (int) (dayOfMonth / 3600000L / 24);
        return ((((long) yearNum) << YEAR_OFFSET)
                | (((long) monthOfYear) << MONTH_OFFSET)
                | (((long) dayOfM + 1) << DAY_OF_MONTH_OFFSET));
    }

    public static int decodeYear(long value) {
        return (int) ((value & YEAR_MASK) >>> YEAR_OFFSET);
    }

    public static int decodeMonth(long value) {
        return (int) ((value & MONTH_MASK) >>> MONTH_OFFSET);
    }

    public static int decodeDayOfMonth(long value) {
        return (int) ((value & DAY_OF_MONTH_MASK) >>> DAY_OF_MONTH_OFFSET);
    }

    public static int getEncodedHourMinuteSecond(long millis) {
        int timeOfDay = DateFunctionHelper.getTimeOfDay(millis);
        // For example, 3725000 ms gives hour 1, minute 2 and second 5, encoded as (1 << 12) | (2
        // << 6) | 5 = 4229.
        int hour = timeOfDay % (int) (3600000L * 24) / (int) 3600000L;
        int minute = timeOfDay % (int) 3600000L / (int) 60000L;
        int second = timeOfDay % (int) 60000L / (int) 1000L;
        return (hour << HOUR_OFFSET | minute << MINUTE_OFFSET | second);
    }

    public static int decodeHour(int value) {
        // No mask is applied, because the encoder puts nothing above the hour bits.
        return (value >>> HOUR_OFFSET);
    }

    public static int decodeMinute(int value) {
        return (value & MINUTE_MASK) >>> MINUTE_OFFSET;
    }

    public static int decodeSecond(int value) {
        return (value & SECOND_MASK);
    }
}
