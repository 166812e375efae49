/*
 * Converts constant expressions into doubles for statistics and gives each type a fixed byte
 * width. Booleans map to 1 or 0 and numeric values keep their value. Date, timestamp and time
 * values become their getTime() milliseconds. Any other type yields no value.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.OptionalDouble;

public class ConstantExpressionUtils {

    /**
     * Falls back to NaN when the constant's type has no double form, e.g. a string constant.
     */
    public static double getDoubleValue(ConstantExpression constantOperator) {
        return doubleValueFromConstant(constantOperator).orElse(Double.NaN);
    }

    /**
     * Type checks run in order and the first match decides, so a boolean true becomes 1.0 and an
     * int 7 becomes 7.0.
     */
    public static OptionalDouble doubleValueFromConstant(ConstantExpression constantOperator) {
        // get double representation for constant operator
        if (constantOperator.getType().isBool()) {
            return OptionalDouble.of(((boolean) constantOperator.getValue()) ? 1 : 0);
        } else if (constantOperator.getType().isInt()) {
            return OptionalDouble.of((Integer) constantOperator.getValue());
        } else if (constantOperator.getType().isLong()) {
            return OptionalDouble.of((Long) constantOperator.getValue());
        } else if (constantOperator.getType().isDouble()) {
            return OptionalDouble.of((Double) constantOperator.getValue());
        } else if (constantOperator.getType().isDate()) {
            // getTime() counts milliseconds since the epoch, so date ranges are compared in
            // milliseconds.
            return OptionalDouble.of(((Date) constantOperator.getValue()).getTime());
        } else if (constantOperator.getType().isTimeStamp()) {
            return OptionalDouble.of(((Timestamp) constantOperator.getValue()).getTime());
        } else if (constantOperator.getType().isTime()) {
            return OptionalDouble.of(((Time) constantOperator.getValue()).getTime());
        }

        return OptionalDouble.empty();
    }

    /**
     * Only ints count as 4 bytes; every other type, whatever it is, counts as 8.
     */
    public static int typeSize(DataType dataType) {
        if (dataType.isInt()) {
            return 4;
        } else {
            return 8;
        }
    }

}
