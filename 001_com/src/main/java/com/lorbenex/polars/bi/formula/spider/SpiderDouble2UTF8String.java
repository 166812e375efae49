/*
 * Converts a double to UTF8String text for string concatenation, using a DecimalFormat pattern
 * without grouping and up to 50 fraction digits. NaN maps to a fixed text, and formatter instances
 * are kept per thread.
 */
package com.lorbenex.polars.bi.formula.spider;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.spi.data.UTF8String;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SpiderDouble2UTF8String {
	private static final UTF8String NOT_A_NUMBER = UTF8String.fromString("NaN");
	private static final int MAX_INTEGER_DIGITS = Integer.MAX_VALUE;
	private static final int MAX_FRACTION_DIGITS = 50;
	private static final UTF8String zero = UTF8String.fromString(".0");
	/**
	 * DecimalFormat is not thread-safe, so each thread gets its own configured instance. With this
	 * pattern 2.5 formats as "2.5" and 3.0 as "3".
	 */
	private static final ThreadLocal<NumberFormat> threadLocalFormat = ThreadLocal.withInitial(() -> {
		NumberFormat format = new DecimalFormat("###0.###");
		format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
		format.setMaximumIntegerDigits(MAX_INTEGER_DIGITS);
		return format;
	});

	@UsedByGeneratedCode
	public static UTF8String parse(double num) {
		if (Double.isNaN(num)) {
			// Returned before formatting so NaN always yields this shared constant.
			return NOT_A_NUMBER;
		}
		UTF8String utf8String = UTF8String.fromString(threadLocalFormat.get().format(num));
		if (utf8String.endsWith(zero)) {
			return utf8String.substring(1, utf8String.getLength() - 2);
		}
		return utf8String;
	}
}
