/*
 * Builds Spark column expressions for aggregate helpers: a sum of squares over numeric columns, a
 * join of a string array into one slash-separated string, and date-based masks for year-over-year
 * and month-over-month periods. sumSquare wraps one generic Aggregator with the encoder that
 * matches the input type. filterPeriod wraps a date test in when(), so the target column is kept
 * only where the test holds.
 */
package com.lorbenex.polars.spark.udf;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Date;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Encoder;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.api.java.UDF1;
import org.apache.spark.sql.expressions.Aggregator;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataTypes;

import scala.collection.Seq;

public class AggregateUDFs {
    public static Column sumSquare(Column col, DataType type) {
        if (type.isInt()) {
            return functions.udaf(new SumSquare(), Encoders.INT()).apply(col);
        }
        if (type.isFloat()) {
            return functions.udaf(new SumSquare(), Encoders.FLOAT()).apply(col);
        }
        if (type.isLong()) {
            return functions.udaf(new SumSquare(), Encoders.LONG()).apply(col);
        }
        if (type.isDouble()) {
            return functions.udaf(new SumSquare(), Encoders.DOUBLE()).apply(col);
        }
        throw new UnsupportedOperationException("Input type is " + type.getName() + ", sum square need number type.");
    }

    public static Column flat2str(Column setCol) {
        return functions.udf(new Flat2Str(), DataTypes.StringType).apply(setCol);
    }

    /**
     * when() without otherwise() yields null where the date test is false, so for YOY periods the
     * target becomes null on null dates and on 29 February of leap years. Other periods return the
     * column unchanged.
     */
    public static Column filterPeriod(AggregatePeriod period, Column dateCol, Column targetCol) {
        switch (period) {
            case YOY_VALUE:
            case YOY_RATE:
                return functions.when(functions.udf(new YOYIsNull(), DataTypes.BooleanType).apply(dateCol), targetCol);
            case MOM_VALUE:
            case MOM_RATE:
                return functions.when(functions.udf(new MOMIsNull(), DataTypes.BooleanType).apply(dateCol), targetCol);
            default:
                return targetCol;
        }
    }

    public static class SumSquare<IN> extends Aggregator<IN, Double, Double> {

        /**
         * Starting from null instead of 0 means a group with only null inputs finishes as null,
         * not 0.0.
         */
        @Override
        public Double zero() {
            return null;
        }

        @Override
        public Double reduce(Double b, IN value) {
            if (value == null) {
                return b;
            }
            // Squares in double whatever number type arrived; inputs 3 and 4 give 9 + 16 = 25.0.
            double da = ((Number) value).doubleValue();
            return (b == null ? 0D : b) + da * da;
        }

        @Override
        public Double merge(Double b1, Double b2) {
            // A null side holds no values yet, so the other side is returned as it is.
            if (b1 == null) {
                return b2;
            }
            if (b2 == null) {
                return b1;
            }
            return b1 + b2;
        }

        @Override
        public Double finish(Double reduction) {
            return reduction;
        }

        @Override
        public Encoder<Double> bufferEncoder() {
            return Encoders.DOUBLE();
        }

        @Override
        public Encoder<Double> outputEncoder() {
            return Encoders.DOUBLE();
        }
    }

    private static class Flat2Str implements UDF1<Seq<String>, String> {

        @Override
        public String call(Seq<String> arr) throws Exception {
            if (arr == null || arr.size() == 0) {
                return null;
            }
            // Each element is followed by a slash and the last slash is cut off: [a, b] builds
            // a/b/ and returns a/b.
            StringBuilder builder = new StringBuilder();
            arr.foreach(s -> builder.append(s).append("/"));
            return builder.substring(0, builder.length() - 1);
        }
    }

    private static class YOYIsNull implements UDF1<Date, Boolean> {
        @Override
        public Boolean call(Date date) {
            // False for a null date and for 29 February in a leap year, true for every other day;
            // 2024-02-29 gives false, while 2023-02-28 and 2024-03-01 give true.
            if (date == null) {
                return false;
            } else {
                long code = DateCodeFunctionHelper.getEncodedYearMonthDay(date.getTime());
                int year = DateCodeFunctionHelper.decodeYear(code);
                int month = DateCodeFunctionHelper.decodeMonth(code);
                int day = DateCodeFunctionHelper.decodeDayOfMonth(code);

                return !DateFunctionHelper.isLeapYear(year) || month != 2 || day != 29;
            }
        }
    }

    /**
     * True for days 1 to 28 of March, 29 March only in a leap year, days 1 to 30 of other months,
     * 31 January and 31 August; false for a null date and every other day.
     */
    private static class MOMIsNull implements UDF1<Date, Boolean> {
        @Override
        public Boolean call(Date date) {
            if (date == null) {
                return false;
            } else {
                long code = DateCodeFunctionHelper.getEncodedYearMonthDay(date.getTime());
                int month = DateCodeFunctionHelper.decodeMonth(code);
                int day = DateCodeFunctionHelper.decodeDayOfMonth(code);

                // March is checked first because its day 29 depends on the year: 2024-03-29 gives
                // true, 2023-03-29 gives false, and days 30 and 31 give false.
                if (month == 3) {
                    if (day <= 28) {
                        return true;
                    } else if (day == 29) {
                        return DateFunctionHelper.isLeapYear(DateCodeFunctionHelper.decodeYear(code));
                    }
                    return false;
                } else if (day <= 30) {
                    return true;
                }
                // Only day 31 reaches here; it passes in January and August, so 2023-01-31 gives
                // true and 2023-05-31 gives false.
                return month == 8 || month == 1;
            }
        }
    }
}
