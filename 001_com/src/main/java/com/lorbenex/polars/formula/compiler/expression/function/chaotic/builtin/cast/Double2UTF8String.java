/*
 * Converts a double into UTF8String text for generated code, using a plain decimal format.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.spi.data.UTF8String;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Double2UTF8String {
    private static final UTF8String NOT_A_NUMBER = UTF8String.fromString("NaN");

    private static final int MAX_INTEGER_DIGITS = Integer.MAX_VALUE;
    private static final int MAX_FRACTION_DIGITS = 50;

    /**
     * DecimalFormat is not thread-safe, so each thread gets its own copy. The pattern has no
     * grouping, the integer part is unlimited and up to 50 fraction digits are kept, so 3.0 prints
     * as 3 and 0.25 as 0.25.
     */
    private static final ThreadLocal<NumberFormat> threadLocalFormat = ThreadLocal.withInitial(() -> {
        NumberFormat format = new DecimalFormat("###0.###");
        format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
        format.setMaximumIntegerDigits(MAX_INTEGER_DIGITS);
        return format;
    });

    @UsedByGeneratedCode
    public static UTF8String parse(double num) {
        // NaN is caught first and returned as the shared constant.
        if (java.lang.Double.isNaN(num)) {
            return NOT_A_NUMBER;
        }
        return UTF8String.fromString(threadLocalFormat.get().format(num));
    }

}
