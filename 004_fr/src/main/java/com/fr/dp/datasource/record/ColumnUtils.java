/*
 * Helpers for building a column from an arbitrary JDBC-style value, for ceiling division, and for
 * treating blank numeric text as null. createColumn picks the column class from the value's
 * runtime type.
 */
package com.fr.dp.datasource.record;

import com.fr.stable.StringUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ColumnUtils {
    /**
     * Integer widens to a LongColumn, and Float and BigDecimal go to DoubleColumn; any type not
     * listed, including null, becomes a StringColumn built from String.valueOf.
     */
    public static Column createColumn(Object object) {
        if (object instanceof Integer) {
            return new LongColumn((Integer) object);
        } else if (object instanceof Long) {
            return new LongColumn((Long) object);
        } else if (object instanceof Double) {
            return new DoubleColumn((Double) object);
        } else if (object instanceof Float) {
            return new DoubleColumn((Float) object);
        } else if (object instanceof BigDecimal) {
            return new DoubleColumn((BigDecimal) object);
        } else if (object instanceof java.sql.Date) {
            return new DateColumn((java.sql.Date) object);
        } else if (object instanceof Time) {
            return new DateColumn((Time) object);
        } else if (object instanceof java.sql.Timestamp) {
            return new DateColumn((java.sql.Timestamp) object);
        } else if (object instanceof java.util.Date) {
            return new DateColumn((java.util.Date) object);
        } else if (object instanceof byte[]) {
            return new BytesColumn((byte[]) object);
        } else {
            return new StringColumn(null == object ? null : String.valueOf(object));
        }
    }

    /**
     * Rounds the quotient up for positive inputs: ceil(10, 8) = (10 + 7) / 8 = 2, and ceil(16, 8)
     * = 23 / 8 = 2; value + size - 1 must fit in int.
     */
    public static int ceil(final int value, final int size) {
        return (value + size - 1) / size;
    }

    public static long ceil(final long value, final long size) {
        return (value + size - 1) / size;
    }

    /**
     * Blank or whitespace-only text becomes null so that a numeric parse sees a missing value
     * instead of bad text.
     */
    public static String handleStringNumber(String str) {
        return StringUtils.isBlank(str) ? null : str;
    }

}
