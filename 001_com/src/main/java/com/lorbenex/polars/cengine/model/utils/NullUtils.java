package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.Constants;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Primitive types use fixed marker values to stand for null. Object overloads test the reference
 * for null.
 */
public class NullUtils {
    /**
     * 判断boolean型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(boolean value) {
        // boolean has no null marker, so this is always false.
        return false;
    }

    /**
     * 判断boolean型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Boolean value) {
        // True when the reference is Constants.Null.OBJECT, or when the unboxed value is the
        // primitive null marker.
        return value == Constants.Null.OBJECT || isNull(value.booleanValue());
    }

    /**
     * 判断int型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(int value) {
        // This marker must stay identical to the one in isValueNull and the one MathUtils returns.
        return value == -2147483641;
    }

    /**
     * 判断int型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Integer value) {
        return value == Constants.Null.OBJECT || isNull(value.intValue());
    }

    /**
     * 判断double型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(double value) {
        // This double marker is shared with isValueNull and MathUtils. NaN is not treated as null
        // here.
        return value == -1.7976931348623157E308;
    }

    /**
     * 判断double型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Double value) {
        return value == Constants.Null.OBJECT || isNull(value.doubleValue());
    }

    /**
     * 判断long型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(long value) {
        return value == -9223372036854775801L;
    }

    /**
     * 判断long型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Long value) {
        return value == Constants.Null.OBJECT || isNull(value.longValue());
    }


    /**
     * 判断float型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(float value) {
        return value == -3.4028235E38F;
    }

    /**
     * 判断float型值null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Float value) {
        return value == Constants.Null.OBJECT || isNull(value.floatValue());
    }

    /**
     * 判断对象型值是否为null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * 是否为空值
     *
     * @param value
     * @return 是空值
     */
    public static boolean isValueNull(Object value) {
        // Boxed numbers are compared by their unboxed value. Other types count as null only when
        // the reference is null, so Integer -2147483641 gives true and any String gives false.
        if (value == null) {
            return true;
        }
        if (value instanceof Double) {
            // Comparing a Double with a double literal unboxes it, so this is a value comparison.
            return ((Double) value) == -1.7976931348623157E308;
        }
        if (value instanceof Integer) {
            return ((Integer) value) == -2147483641;
        }
        if (value instanceof Long) {
            return ((Long) value) == -9223372036854775801L;
        }
        if (value instanceof Float) {
            return ((Float) value) == -3.4028235E38F;
        }

        return false;
    }

    /**
     * 是否为非空值
     *
     * @param value
     * @return
     */
    public static boolean isValueNotNull(Object value) {
        return !isValueNull(value);
    }

    /**
     * 判断String型值是否为null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(String value) {
        return value == null;
    }

    /**
     * 判断Date型值是否为null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Date value) {
        return value == null;
    }

    /**
     * 判断Time型值是否为null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Time value) {
        return value == null;
    }

    /**
     * 判断Timestamp型值是否为null
     *
     * @param value 输入值
     * @return 值
     */
    public static boolean isNull(Timestamp value) {
        return value == null;
    }

    public static boolean isIllegal(double value) {
        // NaN is reported separately from the null marker, and callers decide how to combine the
        // two checks.
        return Double.isNaN(value);
    }

    public static boolean isIllegal(float value) {
        return Float.isNaN(value);
    }
}
