/*
 * Formats epoch-millisecond longs as fixed-width ASCII date, time and timestamp text, or as
 * separate digit arrays per field. Date fields come from java.util.Calendar for instants before
 * the 1900 cutoff and from DateCodeFunctionHelper's encoded year-month-day otherwise. Time fields
 * always come from the helpers. Each number is written digit by digit by adding to '0', so every
 * field is zero-padded to its fixed width.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.spi.data.UTF8String;

import java.util.Calendar;

public class Date2UTF8String {

    /**
     * Cutoff instant in the same millisecond scale as the inputs; anything earlier is handed to
     * Calendar instead of the encoded helpers.
     */
    private static final long START_FROM_1900 = DateFunctionHelper.date(1900, 1, 1);

    public static UTF8String dateParse(long time) {
        int year;
        int month;
        int day;
        // Calendar uses the JVM default time zone and calendar system. Its MONTH field starts at
        // zero, hence the +1.
        if (time < START_FROM_1900) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            long code = DateCodeFunctionHelper.getEncodedYearMonthDay(time);
            year = DateCodeFunctionHelper.decodeYear(code);
            month = DateCodeFunctionHelper.decodeMonth(code);
            day = DateCodeFunctionHelper.decodeDayOfMonth(code);
        }


        // The output is yyyy-MM-dd in exactly ten bytes. The year is peeled one digit at a time:
        // for 987, 987/1000 gives '0', 987%1000 is 987 and gives '9', 87 gives '8', then '7', so
        // the text starts 0987.
        byte[] result = new byte[10];
        result[0] = (byte) (year / 1000 + '0');
        year = year % 1000;
        result[1] = (byte) (year / 100 + '0');
        year = year % 100;
        result[2] = (byte) (year / 10 + '0');
        result[3] = (byte) (year % 10 + '0');
        result[4] = '-';
        result[5] = (byte) (month / 10 + '0');
        result[6] = (byte) (month % 10 + '0');
        result[7] = '-';
        result[8] = (byte) (day / 10 + '0');
        result[9] = (byte) (day % 10 + '0');

        return UTF8String.fromBytes(result, 0, result.length);
    }

    /**
     * Produces HH:mm:ss in eight bytes from the encoded hour-minute-second value. There is no date
     * part here and no pre-1900 branch.
     */
    public static UTF8String timeParse(long time) {
        int code = DateCodeFunctionHelper.getEncodedHourMinuteSecond(time);
        int hour = DateCodeFunctionHelper.decodeHour(code);
        int minute = DateCodeFunctionHelper.decodeMinute(code);
        int second = DateCodeFunctionHelper.decodeSecond(code);

        byte[] result = new byte[8];
        result[0] = (byte) (hour / 10 + '0');
        result[1] = (byte) (hour % 10 + '0');
        result[2] = ':';
        result[3] = (byte) (minute / 10 + '0');
        result[4] = (byte) (minute % 10 + '0');
        result[5] = ':';
        result[6] = (byte) (second / 10 + '0');
        result[7] = (byte) (second % 10 + '0');

        return UTF8String.fromBytes(result, 0, result.length);
    }

    /**
     * Produces yyyy-MM-dd HH:mm:ss in nineteen bytes. The date half follows the same cutoff rule
     * as dateParse, and the time half follows timeParse.
     */
    public static UTF8String timestampParse(long time) {
        int year;
        int month;
        int day;
        if (time < START_FROM_1900) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            long code = DateCodeFunctionHelper.getEncodedYearMonthDay(time);
            year = DateCodeFunctionHelper.decodeYear(code);
            month = DateCodeFunctionHelper.decodeMonth(code);
            day = DateCodeFunctionHelper.decodeDayOfMonth(code);
        }


        byte[] result = new byte[19];
        result[0] = (byte) (year / 1000 + '0');
        year = year % 1000;
        result[1] = (byte) (year / 100 + '0');
        year = year % 100;
        result[2] = (byte) (year / 10 + '0');
        result[3] = (byte) (year % 10 + '0');
        result[4] = '-';
        result[5] = (byte) (month / 10 + '0');
        result[6] = (byte) (month % 10 + '0');
        result[7] = '-';
        result[8] = (byte) (day / 10 + '0');
        result[9] = (byte) (day % 10 + '0');

        // Whichever branch set the date, the time fields here always come from the encoded helper.
        // Index 10 holds the separating space.
        int code = DateCodeFunctionHelper.getEncodedHourMinuteSecond(time);
        int hour = DateCodeFunctionHelper.decodeHour(code);
        int minute = DateCodeFunctionHelper.decodeMinute(code);
        int second = DateCodeFunctionHelper.decodeSecond(code);
        result[10] = ' ';
        result[11] = (byte) (hour / 10 + '0');
        result[12] = (byte) (hour % 10 + '0');
        result[13] = ':';
        result[14] = (byte) (minute / 10 + '0');
        result[15] = (byte) (minute % 10 + '0');
        result[16] = ':';
        result[17] = (byte) (second / 10 + '0');
        result[18] = (byte) (second % 10 + '0');

        return UTF8String.fromBytes(result, 0, result.length);
    }

    /**
     * Returns six arrays in the order year, month, day, hour, minute and second. The year is four
     * bytes and the rest two bytes each. Unlike the methods above, the date has no pre-1900
     * branch, and the time comes from DateFunctionHelper's getters.
     */
    public static byte[][] parse2ByteArray(long time) {
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay(time);
        int year = DateCodeFunctionHelper.decodeYear(code);
        int month = DateCodeFunctionHelper.decodeMonth(code);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(code);

        int hour = DateFunctionHelper.getHour(time);
        int minute = DateFunctionHelper.getMinute(time);
        int second = DateFunctionHelper.getSecond(time);
        byte[][] res = new byte[6][];
        res[0] = year2Bytes(year);
        res[1] = twoDigitalTimeScale2Bytes(month);
        res[2] = twoDigitalTimeScale2Bytes(day);
        res[3] = twoDigitalTimeScale2Bytes(hour);
        res[4] = twoDigitalTimeScale2Bytes(minute);
        res[5] = twoDigitalTimeScale2Bytes(second);
        return res;

    }

    /**
     * Zero-pads the year to four ASCII digits using the same peeling as dateParse.
     */
    private static byte[] year2Bytes(int year) {
        byte[] result = new byte[4];
        result[0] = (byte) (year / 1000 + '0');
        year = year % 1000;
        result[1] = (byte) (year / 100 + '0');
        year = year % 100;
        result[2] = (byte) (year / 10 + '0');
        result[3] = (byte) (year % 10 + '0');
        return result;

    }

    /**
     * Writes a two-digit field, tens first; for example, 7 becomes the bytes for "07".
     */
    private static byte[] twoDigitalTimeScale2Bytes(int scale) {
        byte[] result = new byte[2];
        result[0] = (byte) (scale / 10 + '0');
        result[1] = (byte) (scale % 10 + '0');
        return result;
    }
}
