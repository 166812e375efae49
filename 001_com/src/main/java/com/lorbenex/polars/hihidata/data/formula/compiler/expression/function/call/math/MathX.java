package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Spreadsheet math called by the generated code. A result that is an error in the spreadsheet
 * (such as #NUM!) is returned as NaN, which the callers turn into the error.
 */
public final class MathX {
    /**
     * Quotients this close to a whole number count as that number, so 1.1 / 0.1 is 11.
     */
    private static final double QUOTIENT_TOLERANCE = 1e-9;

    private MathX() {
    }

    /**
     * The remainder of number / divisor with the sign of the divisor: mod(-3, 2) = 1,
     * mod(3, -2) = -1.
     */
    public static double mod(double number, double divisor) {
        double remainder = number % divisor;
        if (remainder != 0 && (remainder < 0) != (divisor < 0)) {
            remainder += divisor;
        }
        return remainder;
    }

    /**
     * Rounds up to a multiple of the significance, away from zero for two negative arguments:
     * ceiling(2.5, 1) = 3, ceiling(-2.5, -2) = -4, ceiling(-2.5, 2) = -2. A significance of 0
     * gives 0; a positive number with a negative significance is an error.
     */
    public static double ceiling(double number, double significance) {
        if (significance == 0) {
            return 0;
        }
        if (number > 0 && significance < 0) {
            return Double.NaN;
        }
        return Math.ceil(quotient(number, significance)) * significance;
    }

    /**
     * Rounds down to a multiple of the significance, toward zero for two negative arguments:
     * floor(2.5, 1) = 2, floor(-2.5, -2) = -2, floor(-2.5, 2) = -4. floor(0, 0) is 0; a positive
     * number with a negative significance is an error.
     */
    public static double floor(double number, double significance) {
        if (significance == 0) {
            return number == 0 ? 0 : Double.NaN;
        }
        if (number > 0 && significance < 0) {
            return Double.NaN;
        }
        return Math.floor(quotient(number, significance)) * significance;
    }

    /**
     * Rounds to the given number of digits, halves away from zero; negative digits round to the
     * left of the point: round(2.5, 0) = 3, round(-2.5, 0) = -3, round(1234, -2) = 1200.
     */
    public static double round(double number, int digits) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return number;
        }
        return BigDecimal.valueOf(number).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static short sign(double number) {
        if (number > 0) {
            return 1;
        }
        if (number < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * n!, NaN for a negative n; infinite past 170.
     */
    public static double factorial(int n) {
        if (n < 0) {
            return Double.NaN;
        }
        double result = 1;
        for (int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }

    /**
     * A random whole number between the bounds, both included; bottom is rounded up and top down.
     * NaN when no whole number lies between them.
     */
    public static double randomBetween(double bottom, double top) {
        double low = Math.ceil(bottom);
        double high = Math.floor(top);
        if (low > high) {
            return Double.NaN;
        }
        return low + Math.floor(ThreadLocalRandom.current().nextDouble() * (high - low + 1));
    }

    private static double quotient(double number, double significance) {
        double quotient = number / significance;
        double whole = Math.rint(quotient);
        if (Math.abs(quotient - whole) < QUOTIENT_TOLERANCE * Math.max(1, Math.abs(quotient))) {
            return whole;
        }
        return quotient;
    }
}
