/*
 * Null-aware arithmetic on primitive values, where null is represented by the per-type marker
 * values that NullUtils.isNull recognizes. The plus, minus, divide, square and sqrt methods
 * propagate null: if any operand is the marker, or for float and double is NaN, the result is that
 * type's marker instead of a number. The power2 overloads instead map null, and NaN for double, to
 * 0, and power2(boolean) returns its input unchanged.
 */
package com.lorbenex.polars.cengine.model.utils;

public class MathUtils {

    public static int plus(int a, int b) {
        // Returns the int null marker when either operand is the marker, so a null input stays
        // null after addition instead of being added as a number.
        return NullUtils.isNull(a) || NullUtils.isNull(b) ? -2147483641 : a + b;
    }

    public static long plus(long a, long b) {
        return NullUtils.isNull(a) || NullUtils.isNull(b) ? -9223372036854775801L : a + b;
    }

    public static float plus(float a, float b) {
        // NaN operands are treated like null, so a NaN never reaches the sum and the result is the
        // float null marker.
        return NullUtils.isNull(a) || NullUtils.isIllegal(a) || NullUtils.isNull(b) || NullUtils.isIllegal(b) ?
                -3.4028235E38F : a + b;
    }

    public static double plus(double a, double b) {
        return NullUtils.isNull(a) || NullUtils.isIllegal(a) || NullUtils.isNull(b) || NullUtils.isIllegal(b) ?
                -1.7976931348623157E308 : a + b;
    }

    /**
     * a2
     *
     * @param a
     * @return
     */
    public static double square(double a) {
        return NullUtils.isNull(a) || NullUtils.isIllegal(a) ?
                -1.7976931348623157E308 : a * a;
    }

    /**
     * sqrt
     *
     * @param a
     * @return
     */
    public static double sqrt(double a) {
        // Negative inputs are not screened here, so Math.sqrt returns NaN for them.
        return NullUtils.isNull(a) || NullUtils.isIllegal(a) ?
                -1.7976931348623157E308 : Math.sqrt(a);
    }

    public static double minus(double a, double b) {
        return NullUtils.isNull(a) || NullUtils.isIllegal(a) || NullUtils.isNull(b) || NullUtils.isIllegal(b) ?
                -1.7976931348623157E308 : a - b;
    }

    public static double divide(double a, double b) {
        // Only the operands are checked; a zero divisor goes through to Java division, giving an
        // infinity or NaN.
        return NullUtils.isNull(a) || NullUtils.isIllegal(a) || NullUtils.isNull(b) || NullUtils.isIllegal(b) ?
                -1.7976931348623157E308 : a / b;
    }

    /**
     * 求二次方 int
     *
     * @param value 输入
     * @return 二次方
     */
    public static int power2(int value) {
        if (NullUtils.isNull(value)) {
            // Unlike plus, a null input squares to 0 rather than staying the null marker, so it
            // contributes nothing when squares are summed.
            return 0;
        } else {
            return value * value;
        }
    }

    /**
     * 求二次方 double
     *
     * @param value 输入
     * @return 二次方
     */
    public static double power2(double value) {
        // NaN and the double null marker both yield 0.
        if (NullUtils.isIllegal(value)) {
            return 0;
        } else if (NullUtils.isNull(value)) {
            return 0;
        } else {
            return value * value;
        }
    }

    public static float power2(float value) {
        if (NullUtils.isNull(value)) {
            return 0;
        } else {
            return value * value;
        }
    }

    /**
     * 求二次方 long
     *
     * @param value 输入
     * @return 二次方
     */
    public static long power2(long value) {
        if (NullUtils.isNull(value)) {
            return 0;
        } else {
            return value * value;
        }
    }

    /**
     * 求二次方 boolean
     *
     * @param value 输入
     * @return 二次方
     */
    public static boolean power2(boolean value) {
        return value;
    }
}
