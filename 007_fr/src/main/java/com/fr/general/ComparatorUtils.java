/*
 * Comparison helpers that accept null. equals compares arrays by content. compare orders null
 * first, then numbers by exact decimal value, then same-class comparables by their natural order,
 * and anything else by its text. The name comparisons treat null as equal only to null.
 */
package com.fr.general;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Null-safe comparisons.
 */
public class ComparatorUtils {

    private ComparatorUtils() {
    }

    /**
     * Null-safe equality; arrays are compared by content.
     */
    public static boolean equals(Object a, Object b) {
        // This covers two nulls and the same object before any class checks are made.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.getClass().isArray() && b.getClass().isArray()) {
            // Wrapping each array lets deepEquals handle primitive arrays and nested arrays. For
            // example, int[]{1,2} equals a separate int[]{1,2}.
            return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
        }
        return a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Column names of a table data match regardless of case and surrounding blanks.
     */
    public static boolean tableDataColumnNameEquals(String a, String b) {
        if (a == null || b == null) {
            // This is true only when both names are null.
            return a == b;
        }
        return a.trim().equalsIgnoreCase(b.trim());
    }

    /**
     * Orders null first, numbers by value, comparables naturally, others by their text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            // Mixed number types compare by value, so Integer 1 and Double 1.0 give 0.
            return toDecimal((Number) a).compareTo(toDecimal((Number) b));
        }
        // The isInstance check keeps compareTo from receiving a foreign type. A Date against a
        // String falls through to text order.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal toDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        double d = n.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            // Infinities clamp to plus or minus Double.MAX_VALUE. NaN fails d > 0 and maps to
            // -Double.MAX_VALUE.
            return BigDecimal.valueOf(d > 0 ? Double.MAX_VALUE : -Double.MAX_VALUE);
        }
        // Building from the text keeps 0.1 as exactly 0.1, where new BigDecimal(0.1) would carry
        // the binary rounding error.
        return new BigDecimal(n.toString());
    }
}
