package com.solberix.spider.sparksql.udf;

import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.api.java.UDF1;
import org.apache.spark.sql.types.DataTypes;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Registers in a Spark session the engine's formula conversion functions that Spark SQL has no
 * function of the same name for: TOSTRING, TODOUBLE, CASTTODOUBLE and TOTIMESTAMP. A null or
 * unconvertible value gives null.
 */
public class UDFRegister {

    private final SparkSession session;

    public UDFRegister(SparkSession session) {
        this.session = session;
    }

    public void registerDefaultUdf() {
        // Each method reference is cast to UDF1 so the one-argument Java overload of register is
        // picked; the DataType argument sets the SQL result type.
        session.udf().register("TOSTRING", (UDF1<Object, String>) UDFRegister::toStringValue, DataTypes.StringType);
        session.udf().register("TODOUBLE", (UDF1<Object, Double>) UDFRegister::toDouble, DataTypes.DoubleType);
        session.udf().register("CASTTODOUBLE", (UDF1<Object, Double>) UDFRegister::toDouble, DataTypes.DoubleType);
        session.udf().register("TOTIMESTAMP", (UDF1<Object, Timestamp>) UDFRegister::toTimestamp, DataTypes.TimestampType);
    }

    private static String toStringValue(Object value) {
        if (value == null) {
            return null;
        }
        // Floating values come out in plain notation without trailing zeros: 1.50d gives 1.5,
        // 100.0 gives 100 after the negative scale of 1E+2 is reset to 0; NaN and infinities give
        // null.
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                return null;
            }
            // A Float goes through its own decimal text, so 0.1f gives 0.1 rather than the longer
            // digits of its double form.
            BigDecimal decimal = (value instanceof Float ? new BigDecimal(value.toString()) : BigDecimal.valueOf(number)).stripTrailingZeros();
            return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
        }
        return value.toString();
    }

    /**
     * Numbers widen to double, dates give epoch milliseconds, and other values are parsed from
     * their trimmed text; e.g. " 12.5 " gives 12.5 and "abc" gives null.
     */
    private static Double toDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return (double) ((Date) value).getTime();
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Timestamp toTimestamp(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        }
        // Numbers are taken as epoch milliseconds.
        if (value instanceof Number) {
            return new Timestamp(((Number) value).longValue());
        }
        String text = value.toString().trim();
        try {
            // Ten characters is the length of a yyyy-mm-dd date, which gets a midnight time
            // appended because Timestamp.valueOf requires a time part; other text must already be
            // in timestamp format.
            return Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
