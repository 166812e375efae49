package com.solberix.impl.procedure.filter.utils;

import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.solberix.utils.data.NullUtils;

import java.math.BigDecimal;

/**
 * Converts the constant values of a filter to the type of the filtered column, so that they
 * compare like the column's values.
 */
public final class FilterValueTranslateUtils {

    private FilterValueTranslateUtils() {
    }

    /**
     * A new array with each value converted to the type. Null values (and null markers) stay
     * null; a null array gives an empty one; values are kept as they are for a null type or when
     * they cannot be converted.
     */
    public static Object[] translate(Object[] values, Type type) {
        if (values == null) {
            return new Object[0];
        }
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = translate(values[i], type);
        }
        return result;
    }

    /**
     * The value converted to the type; see {@link #translate(Object[], Type)}.
     */
    public static Object translate(Object value, Type type) {
        if (value == null || NullUtils.isNull(value)) {
            return null;
        }
        if (type == null || type.getTypeClass().isInstance(value)) {
            return value;
        }
        try {
            switch (type) {
                case Bool:
                    return CastUtils.toBoolean(value);
                case Int:
                    return CastUtils.toInt(value);
                case Long:
                    return CastUtils.toLong(value);
                case Float:
                    return CastUtils.toFloat(value);
                case Double:
                    return CastUtils.toDouble(value);
                case String:
                    return CastUtils.toString(value);
                case Date:
                    return CastUtils.toDate(value);
                case Time:
                    return CastUtils.toTime(value);
                case Timestamp:
                    return CastUtils.toTimestamp(value);
                case Decimal:
                    return new BigDecimal(CastUtils.toString(value).trim());
                default:
                    return value;
            }
        } catch (RuntimeException e) {
            return value;
        }
    }
}
