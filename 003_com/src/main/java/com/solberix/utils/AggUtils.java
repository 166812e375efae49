/*
 * Pairwise combine steps for running sum, max and min aggregates over primitive, Comparable and
 * general values. Each numeric version checks the first argument and then the second with
 * NullUtils.isNull, so a null side yields the other side unchanged, and two nulls yield the second
 * argument, which is still a null marker. Only the float versions also skip NaN; the boolean
 * versions have no null check at all.
 */
package com.solberix.utils;

import com.solberix.utils.data.NullUtils;

/**
 * Combining steps of sum, max and min that skip null markers and nulls: when one side is null
 * the other side is the result.
 */
public final class AggUtils {

    private AggUtils() {
    }

    public static double sum(double a, double b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return a + b;
    }

    public static long sum(long a, long b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return a + b;
    }

    public static int sum(int a, int b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        // With both sides present, int and long sums wrap on overflow, e.g. Integer.MAX_VALUE + 1
        // gives Integer.MIN_VALUE.
        return a + b;
    }

    public static double max(double a, double b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        // Math.max returns NaN when either side is NaN, since only the float versions skip it.
        return Math.max(a, b);
    }

    public static double min(double a, double b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return Math.min(a, b);
    }

    public static boolean max(boolean a, boolean b) {
        // True if either side is true, as OR; min below is AND.
        return a || b;
    }

    public static boolean min(boolean a, boolean b) {
        return a && b;
    }

    public static <T extends Comparable<? super T>> T max(T a, T b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // On a tie (compareTo returns 0) the first argument is returned, e.g. BigDecimal 1.0
        // against 1.00 gives 1.0.
        return a.compareTo(b) >= 0 ? a : b;
    }

    public static <T extends Comparable<? super T>> T min(T a, T b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // Ties also return the first argument here.
        return a.compareTo(b) <= 0 ? a : b;
    }

    public static int max(int a, int b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return Math.max(a, b);
    }

    public static int min(int a, int b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return Math.min(a, b);
    }

    public static long max(long a, long b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return Math.max(a, b);
    }

    public static long min(long a, long b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return Math.min(a, b);
    }

    /**
     * NaN is skipped like null.
     */
    public static float max(float a, float b) {
        // e.g. max(NaN, 2f) returns 2f, where Math.max alone would return NaN.
        if (NullUtils.isNull(a) || Float.isNaN(a)) {
            return b;
        }
        if (NullUtils.isNull(b) || Float.isNaN(b)) {
            return a;
        }
        return Math.max(a, b);
    }

    /**
     * NaN is skipped like null.
     */
    public static float min(float a, float b) {
        if (NullUtils.isNull(a) || Float.isNaN(a)) {
            return b;
        }
        if (NullUtils.isNull(b) || Float.isNaN(b)) {
            return a;
        }
        return Math.min(a, b);
    }

    /**
     * Larger of two values of any kind, ordered by {@link CompareUtils#compare(Object, Object)};
     * a null side gives the other.
     */
    public static Object max(Object a, Object b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        // Unlike the Comparable versions, a tie here returns the second argument because the test
        // is strictly greater; min below likewise returns b on a tie.
        return CompareUtils.compare(a, b) > 0 ? a : b;
    }

    /**
     * Smaller of two values of any kind, ordered by {@link CompareUtils#compare(Object, Object)};
     * a null side gives the other.
     */
    public static Object min(Object a, Object b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
        return CompareUtils.compare(a, b) < 0 ? a : b;
    }
}
