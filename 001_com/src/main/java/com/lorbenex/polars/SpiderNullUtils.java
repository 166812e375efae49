/*
 * Defines marker values that are treated as null in primitive columns, and tests values against
 * them. Boxed overloads first treat a Java null as null and then compare the unboxed value with
 * its marker, while object overloads check only for a Java null. isIllegal flags NaN.
 */
package com.lorbenex.polars;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SpiderNullUtils {

    /**
     * Primitive booleans have no marker, and isNull(boolean) always returns false.
     */
    public static final boolean BOOL = false;
    public static final int INT = -2147483641;
    public static final long LONG = -9223372036854775801L;
    public static final double DOUBLE = -1.7976931348623157E308;
    public static final float FLOAT = -3.4028235E38F;
    public static final Object OBJECT = null;
    public static final String STRING = null;
    public static final Date DATE = null;
    public static final Time TIME = null;
    public static final Timestamp TIMESTAMP = null;

    /**
     * 0d / 0d evaluates to NaN, the value isIllegal detects; because NaN equals nothing, it never
     * matches a marker in isNull.
     */
    public static final double ILLEGAL_TARGET = 0d / 0d;

    public static boolean isNull(boolean value) {
        return BOOL;
    }

    public static boolean isNull(Boolean value) {
        return value == OBJECT || isNull(value.booleanValue());
    }

    public static boolean isNull(int value) {
        return value == INT;
    }

    public static boolean isNull(Integer value) {
        return value == OBJECT || isNull(value.intValue());
    }

    /**
     * Uses an exact == comparison: only the DOUBLE marker itself counts as null, and NaN is never
     * null.
     */
    public static boolean isNull(double value) {
        return value == DOUBLE;
    }

    public static boolean isNull(Double value) {
        return value == OBJECT || isNull(value.doubleValue());
    }

    public static boolean isNull(long value) {
        return value == LONG;
    }

    public static boolean isNull(Long value) {
        return value == OBJECT || isNull(value.longValue());
    }

    public static boolean isNull(float value) {
        return value == FLOAT;
    }

    public static boolean isNull(Float value) {
        return value == OBJECT || isNull(value.floatValue());
    }

    /**
     * Reached only for argument types that have no closer overload; it reports null only for a
     * Java null reference.
     */
    public static boolean isNull(Object value) {
        return value == OBJECT;
    }

    /**
     * Works on values of unknown type: null is null, Double, Integer, Long and Float values are
     * compared with their markers, and every other type, Boolean included, is treated as not null.
     */
    public static boolean isValueNull(Object value) {
        if (value == null) {
            return true;
        }

        if (value instanceof Double) {
            return ((Double)value).doubleValue() == DOUBLE;
        }

        if (value instanceof Integer) {
            return ((Integer)value).intValue() == INT;
        }

        if (value instanceof Long) {
            return ((Long)value).longValue() == LONG;
        }

        if (value instanceof Float) {
            return ((Float)value).floatValue() == FLOAT;
        }

        return false;
    }

    public static boolean isValueNotNull(Object value) {
        return !isValueNull(value);
    }

    public static boolean isNull(String value) {
        return value == STRING;
    }

    public static boolean isNull(Date value) {
        return value == DATE;
    }

    public static boolean isNull(Time value) {
        return value == TIME;
    }

    public static boolean isNull(Timestamp value) {
        return value == TIMESTAMP;
    }

    public static boolean isIllegal(double value) {
        return Double.isNaN(value);
    }

    public static boolean isIllegal(float value) {
        return Float.isNaN(value);
    }


}
