/*
 * Converts raw formula results to Double, Boolean, String or Timestamp according to a source Type
 * tag. A null input gives null in every public method. Timestamps pass through a java.sql.Date
 * built from a number, a date or a parsed string.
 */
package com.fr.dp.formula.polars.utils;

import com.fr.dp.formula.contanst.Type;
import com.fr.dp.util.StringUtils;
import com.fr.general.DateUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 数据转换
 *
 */
public class CastUtils {
    /**
     * Source types that are not number, date or string give null. A number is read as epoch
     * milliseconds, so 86400000L becomes one day after the epoch.
     */
    public static Timestamp toTimestamp(Object value, Type srcType) {
        Date date = toDate(value, srcType);
        return toTimestamp(date);
    }

    public static String toString(Object o, Type srcType) {
        if (Objects.isNull(o)) {
            return null;
        }
        return String.valueOf(o);
    }

    public static Double toDoubleObject(Object o, Type srcType) {

        return toDouble(o, srcType);
    }

    public static Boolean toBoolean(Object result, Type srcType) {
        if (result == null) {
            return null;
        }
        switch (srcType) {
            case FLOAT:
            case INT:
            case DECIMAL:
            case LONG:
            case DOUBLE:
                // Any nonzero number is true, so 0.5 gives true and 0.0 gives false; NaN also
                // gives true, because NaN != 0.
                return ((Number) result).doubleValue() != 0;
            case BOOL:
                return (Boolean) result;
            default:
                // Any non-null value of another source type counts as true.
                return true;
        }
    }

    private static Date toDate(Object value, Type srcType) {
        if (Objects.isNull(value)) {
            return null;
        }
        if (srcType.isNumberType()) {
            return toDate((Number) value);
        } else if (srcType.isDateType()) {
            return toDate((java.util.Date) value);
        } else if (srcType == Type.STRING) {
            return toDate((String) value);
        }
        return null;
    }

    private static Double toDouble(Object o, Type srcType) {
        if (Objects.isNull(o)) {
            return null;
        }
        switch (srcType) {
            case FLOAT:
                return ((Float) o).doubleValue();
            case INT:
                return ((Integer) o).doubleValue();
            case DECIMAL:
                return ((BigDecimal) o).doubleValue();
            case LONG:
                return ((Long) o).doubleValue();
            case DOUBLE:
                return (Double) o;
            case BOOL:
                return ((Boolean) o ? 1D : 0D);
            case STRING:
                return toDouble((String) o);
            case DATE:
            case TIME:
            case TIMESTAMP:
                return (double) ((java.util.Date) o).getTime();
            default:
                // Source types not listed above throw a RuntimeException with no message.
                throw new RuntimeException();
        }
    }

    private static Double toDouble(String o) {
        // A string that StringUtils.isEmpty accepts gives null. Other strings are trimmed and
        // parsed, so " 3.5 " gives 3.5, and non-numeric text throws NumberFormatException.
        return StringUtils.isEmpty(o) ? null : Double.parseDouble(o.trim());
    }

    private static Date toDate(String value) {
        // If string2Date returns null, requireNonNull throws a NullPointerException and no null is
        // returned.
        return StringUtils.isEmpty(value) ? null
                : new Date(Objects.requireNonNull(DateUtils.string2Date(value, false)).getTime());
    }

    private static Date toDate(java.util.Date value) {
        return new Date(value.getTime());
    }

    private static Date toDate(@NotNull Number value) {
        // Infinite values give null. A Double NaN passes this check, and longValue turns it into
        // 0, the epoch.
        if (value.doubleValue() != Double.POSITIVE_INFINITY && value.doubleValue() != Double.NEGATIVE_INFINITY) {
            return new Date(value.longValue());
        }
        return null;
    }

    private static Timestamp toTimestamp(Date value) {
        if (Objects.isNull(value)) {
            return null;
        }
        return new Timestamp(value.getTime());
    }

}
