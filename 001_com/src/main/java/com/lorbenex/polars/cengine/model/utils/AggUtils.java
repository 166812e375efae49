/*
 * Null-aware pairwise aggregation for sum, max and min over primitives, strings, SQL dates and
 * times, and plain objects. Each method first asks NullUtils whether a side is null and, if so,
 * returns the other input. Non-null pairs go to MathUtils.plus for sums, or to Java's max/min,
 * boolean logic or the CompareUtils comparisons for extremes. Apart from the float and double
 * sums, two null inputs yield v2.
 */
package com.lorbenex.polars.cengine.model.utils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class AggUtils {

    /**
     * When one side is flagged null, the other is returned unchanged, so sum(n, 5) with n flagged
     * null gives 5. Only two non-null values reach MathUtils.plus.
     */
    public static int sum(int v1, int v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return MathUtils.plus(v1, v2);
    }

    public static long sum(long v1, long v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return MathUtils.plus(v1, v2);
    }

    public static float sum(float v1, float v2) {
        // This both-unusable test must run first. Without it, a null v1 would fall into the next
        // branch and return an illegal v2 as the sum. Equality resolves to
        // CompareUtils.isEqual(Float, Float), which uses Float.compare.
        if (isNullOrIllegal(v1) && isNullOrIllegal(v2)) {
            // 两者都为空值或非法值: 相同则保留该值, 否则返回 -Float.MAX_VALUE
            return CompareUtils.isEqual(v1, v2) ? v1 : -Float.MAX_VALUE;
        }
        if (NullUtils.isNull(v1) || NullUtils.isIllegal(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2) || NullUtils.isIllegal(v2)) {
            return v1;
        }
        return MathUtils.plus(v1, v2);
    }

    /**
     * Follows the same rules as the float version, but returns -Double.MAX_VALUE when two unusable
     * inputs differ.
     */
    public static double sum(double v1, double v2) {
        if (isNullOrIllegal(v1) && isNullOrIllegal(v2)) {
            return CompareUtils.isEqual(v1, v2) ? v1 : -Double.MAX_VALUE;
        }
        if (NullUtils.isNull(v1) || NullUtils.isIllegal(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2) || NullUtils.isIllegal(v2)) {
            return v1;
        }
        return MathUtils.plus(v1, v2);
    }

    /**
     * Shared by the sum methods to ask whether both operands are unusable before either is handled
     * alone.
     */
    private static boolean isNullOrIllegal(float f) {
        return NullUtils.isNull(f) || NullUtils.isIllegal(f);
    }

    private static boolean isNullOrIllegal(double d) {
        return NullUtils.isNull(d) || NullUtils.isIllegal(d);
    }

    /**
     * Booleans order false before true, so max is logical OR: max(false, true) is true.
     */
    public static boolean max(boolean v1, boolean v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return v1 || v2;
    }

    public static int max(int v1, int v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return Integer.max(v1, v2);
    }

    public static long max(long v1, long v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return Long.max(v1, v2);
    }

    /**
     * NaN is skipped as well as a flagged null, because Float.max returns NaN when either argument
     * is NaN. Unlike sum, isIllegal is not consulted here.
     */
    public static float max(float v1, float v2) {
        if (NullUtils.isNull(v1) || Float.isNaN(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2) || Float.isNaN(v2)) {
            return v1;
        }
        return Float.max(v1, v2);
    }

    /**
     * Uses the same NaN skipping as the float max, through Double.max.
     */
    public static double max(double v1, double v2) {
        if (NullUtils.isNull(v1) || Double.isNaN(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2) || Double.isNaN(v2)) {
            return v1;
        }
        return Double.max(v1, v2);
    }

    /**
     * Order comes from CompareUtils.compare(String, String), which uses ComparatorFactory's UTF8
     * comparator when one is set and String.compareTo otherwise. On a tie v2 is returned.
     */
    public static String max(String v1, String v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) > 0 ? v1 : v2;
    }

    /**
     * java.sql.Date resolves to CompareUtils.compare(java.util.Date, java.util.Date), so the full
     * millisecond values are compared, not only the day.
     */
    public static Date max(Date v1, Date v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) > 0 ? v1 : v2;
    }

    public static Time max(Time v1, Time v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) > 0 ? v1 : v2;
    }

    public static Timestamp max(Timestamp v1, Timestamp v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) > 0 ? v1 : v2;
    }

    /**
     * Dispatches on runtime types inside CompareUtils.compare(Object, Object). Mixed numbers
     * compare as doubles, so Integer 3 against Long 4 picks 4. Unsupported pairs such as Boolean
     * and String throw IllegalArgumentException.
     */
    public static Object max(Object v1, Object v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) > 0 ? v1 : v2;
    }

    /**
     * Logical AND, consistent with false < true: min(true, false) is false.
     */
    public static boolean min(boolean v1, boolean v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return v1 && v2;
    }

    public static int min(int v1, int v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return Integer.min(v1, v2);
    }

    public static long min(long v1, long v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return Long.min(v1, v2);
    }

    /**
     * Uses the same NaN skipping as the float max, so min(NaN, 2f) is 2f.
     */
    public static float min(float v1, float v2) {
        if (NullUtils.isNull(v1) || Float.isNaN(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2) || Float.isNaN(v2)) {
            return v1;
        }
        return Float.min(v1, v2);
    }

    public static double min(double v1, double v2) {
        if (NullUtils.isNull(v1) || Double.isNaN(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2) || Double.isNaN(v2)) {
            return v1;
        }
        return Double.min(v1, v2);
    }

    /**
     * Ties return v2, as in max.
     */
    public static String min(String v1, String v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) < 0 ? v1 : v2;
    }

    public static Date min(Date v1, Date v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) < 0 ? v1 : v2;
    }

    public static Time min(Time v1, Time v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) < 0 ? v1 : v2;
    }

    public static Timestamp min(Timestamp v1, Timestamp v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) < 0 ? v1 : v2;
    }

    /**
     * Uses the same runtime-type dispatch as the Object max, and a tie returns v2.
     */
    public static Object min(Object v1, Object v2) {
        if (NullUtils.isNull(v1)) {
            return v2;
        }
        if (NullUtils.isNull(v2)) {
            return v1;
        }
        return CompareUtils.compare(v1, v2) < 0 ? v1 : v2;
    }
}
