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
        return a + b;
    }

    public static double max(double a, double b) {
        if (NullUtils.isNull(a)) {
            return b;
        }
        if (NullUtils.isNull(b)) {
            return a;
        }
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
        return a.compareTo(b) >= 0 ? a : b;
    }

    public static <T extends Comparable<? super T>> T min(T a, T b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.compareTo(b) <= 0 ? a : b;
    }
}
