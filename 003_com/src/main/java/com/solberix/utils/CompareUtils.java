/*
 * Orders arbitrary objects and primitives for sorting. The object overload checks cases in a fixed
 * order: identity, nulls, numbers of different classes by their double value with a tolerance,
 * dates by milliseconds, then Comparable when the classes fit, and finally the string forms. The
 * primitive overloads delegate to the compareX methods.
 */
package com.solberix.utils;

import java.util.Objects;

/**
 * Null-safe comparison helpers. Null sorts before every non-null value; numbers of different
 * classes are compared by their double value.
 */
public final class CompareUtils {

    private CompareUtils() {
    }

    public static boolean isEqual(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object o1, Object o2) {
        // Same reference, including two nulls, gives 0, so two nulls are equal.
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        // Numbers of the same class skip this and use their own compareTo; Integer 3 against Long
        // 3L becomes 3.0 against 3.0 and gives 0.
        if (o1 instanceof Number && o2 instanceof Number && o1.getClass() != o2.getClass()) {
            return compareDouble(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof java.util.Date && o2 instanceof java.util.Date) {
            return Long.compare(((java.util.Date) o1).getTime(), ((java.util.Date) o2).getTime());
        }
        // isInstance requires o2 to be o1's class or a subclass; Integer 1 against String "1"
        // fails this and falls to the string comparison, which gives 0.
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        return String.valueOf(o1).compareTo(String.valueOf(o2));
    }

    public static int compare(double d1, double d2) {
        return compareDouble(d1, d2);
    }

    public static int compare(float f1, float f2) {
        return compareFloat(f1, f2);
    }

    public static int compare(long l1, long l2) {
        return compareLong(l1, l2);
    }

    public static int compare(int i1, int i2) {
        return compareInt(i1, i2);
    }

    public static int compare(boolean b1, boolean b2) {
        return compareBool(b1, b2);
    }

    /**
     * Values closer than 1e-10 count as equal.
     */
    public static int compareDouble(double d1, double d2) {
        // 0.1 + 0.2 against 0.3 differs by about 5.5e-17 and gives 0; the == test also makes 0.0
        // and -0.0 equal, which Double.compare would order.
        if (d1 == d2 || Math.abs(d1 - d2) < 1e-10) {
            return 0;
        }
        return Double.compare(d1, d2);
    }

    public static int compareFloat(float f1, float f2) {
        // The == test makes 0.0f and -0.0f equal, where Float.compare alone would put -0.0f first.
        if (f1 == f2) {
            return 0;
        }
        return Float.compare(f1, f2);
    }

    public static int compareLong(long l1, long l2) {
        return Long.compare(l1, l2);
    }

    public static int compareInt(int i1, int i2) {
        return Integer.compare(i1, i2);
    }

    public static int compareBool(boolean b1, boolean b2) {
        // false sorts before true.
        return Boolean.compare(b1, b2);
    }
}
