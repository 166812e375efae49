package com.solberix.utils.data;

import com.solberix.constant.Constants;

/**
 * Tests for the null markers that primitive columns use in place of null
 * (see {@link Constants.Null}).
 */
public final class NullUtils {

    private NullUtils() {
    }

    public static boolean isNull(int value) {
        return value == Constants.Null.INT;
    }

    public static boolean isNull(long value) {
        return value == Constants.Null.LONG;
    }

    public static boolean isNull(double value) {
        return value == Constants.Null.DOUBLE;
    }

    public static boolean isNull(float value) {
        return value == Constants.Null.FLOAT;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * True for null and for a boxed primitive that holds its type's null marker.
     */
    public static boolean isValueNull(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Integer) {
            return isNull(((Integer) value).intValue());
        }
        if (value instanceof Long) {
            return isNull(((Long) value).longValue());
        }
        if (value instanceof Double) {
            return isNull(((Double) value).doubleValue());
        }
        if (value instanceof Float) {
            return isNull(((Float) value).floatValue());
        }
        return false;
    }

    /**
     * An illegal value is the result of an undefined computation, represented as NaN.
     */
    public static boolean isIllegal(double value) {
        return Double.isNaN(value);
    }

    public static boolean isIllegal(float value) {
        return Float.isNaN(value);
    }
}
