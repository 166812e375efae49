/*
 * Formats an epoch-millisecond timestamp as year-month-day text followed by hour:minute:second,
 * dropping the time part when it is all zeros. The date fields come from Calendar for times before
 * the 1900 start and from the date-code helpers otherwise, while the time fields always come from
 * the helpers. Digits are written straight into a fixed byte buffer and wrapped as UTF8String.
 */
package com.lorbenex.polars.bi.formula.spider;

import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.spi.data.UTF8String;

import java.util.Calendar;

public class SpiderDateTime2UTF8String {
	/**
	 * Threshold in the same millisecond scale as the time argument, used to choose between the two
	 * date decoders.
	 */
	private static final long START_FROM_1900 = DateFunctionHelper.date(1900, 1, 1);

	// 转化为 yyyy-MM-dd HH:mm:ss，时分秒全为零时只保留 yyyy-MM-dd
	public static UTF8String timestampParseForSpiderConcat(long time) {
		int year;
		int month;
		int day;
		// Calendar.getInstance uses the JVM default time zone and calendar, so results for earlier
		// times depend on those settings.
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
		// Nineteen bytes fit exactly four year digits, two each for month, day, hour, minute and
		// second, plus five separators. The year is assumed to have at most four digits; year 987
		// is written with a leading zero.
		byte[] bytes = new byte[19];
		bytes[0] = (byte) (year / 1000 + '0');
		year = year % 1000;
		bytes[1] = (byte) (year / 100 + '0');
		year = year % 100;
		bytes[2] = (byte) (year / 10 + '0');
		bytes[3] = (byte) (year % 10 + '0');
		bytes[4] = '-';
		// Each field is zero-padded to two digits, so month 3 becomes "03".
		bytes[5] = (byte) (month / 10 + '0');
		bytes[6] = (byte) (month % 10 + '0');
		bytes[7] = '-';
		bytes[8] = (byte) (day / 10 + '0');
		bytes[9] = (byte) (day % 10 + '0');
		int encoded = DateCodeFunctionHelper.getEncodedHourMinuteSecond(time);
		int hour = DateCodeFunctionHelper.decodeHour(encoded);
		int minute = DateCodeFunctionHelper.decodeMinute(encoded);
		int second = DateCodeFunctionHelper.decodeSecond(encoded);
		bytes[10] = ' ';
		bytes[11] = (byte) (hour / 10 + '0');
		bytes[12] = (byte) (hour % 10 + '0');
		bytes[13] = ':';
		bytes[14] = (byte) (minute / 10 + '0');
		bytes[15] = (byte) (minute % 10 + '0');
		bytes[16] = ':';
		bytes[17] = (byte) (second / 10 + '0');
		bytes[18] = (byte) (second % 10 + '0');

		// Only when all six time digits are zero is the text cut to its first ten bytes, the date
		// alone. A single nonzero second keeps all nineteen.
		if (bytes[11] == '0' && bytes[12] == '0' && bytes[14] == '0' && bytes[15] == '0' && bytes[17] == '0' && bytes[18] == '0') {
			return UTF8String.fromBytes(bytes, 0, 10);
		}
		return UTF8String.fromBytes(bytes, 0, bytes.length);
	}
}
