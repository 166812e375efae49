/*
 * Holds one process-wide PeriodRateCalculator that callers reach through the static calculate. The
 * default computes the relative change (current - previous) / previous row by row into a nullable
 * double column. register swaps in another implementation for every later call. The static
 * initializer sets the field, so calculate works before any registration.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;

import org.jetbrains.annotations.NotNull;

public class RateCalculatorFactory {

    public static DataColumn calculate(DataColumn previous, DataColumn current, int outputRowSize) {
        return rateCalculator.calculate(previous, current, outputRowSize);
    }

    /**
     * Replaces the calculator for all callers; the field is neither volatile nor synchronized.
     */
    public static void register(@NotNull PeriodRateCalculator calculator) {
        rateCalculator = calculator;
    }

    private static PeriodRateCalculator rateCalculator;

    static {
        rateCalculator = new DefaultPeriodRateCalculator();
    }

    public static class DefaultPeriodRateCalculator implements PeriodRateCalculator {

        @Override
        public DataColumn calculate(DataColumn previous, DataColumn current, int outputRowSize) {

            // Each typed loop below writes exactly one value per row, so the column holds
            // outputRowSize entries.
            DataColumnBuilder rateBuilder = DataColumnCreator.create(DataTypes.NULLABLE_DOUBLE, outputRowSize);
            // Dispatch looks only at previous's data type; current is read with the same getter,
            // so both columns must share that numeric type.
            new AbstractDataTypeVoidVisitor<Void>() {

                @Override
                public Void visitInt(IntDataType dataType) {
                    for (int row = 0; row < outputRowSize; row++) {
                        // A null previous gives null, and a null current with a present previous
                        // gives -1.0; otherwise the rate is written. Example: previous 100 and
                        // current 120 give 0.2, while previous 100 and current 80 give -0.2.
                        if (previous.isNull(row)) {
                            rateBuilder.writeNull();
                        } else if (current.isNull(row)) {
                            rateBuilder.writeDouble(-1L);
                        } else {
                            // Both values are widened to double before dividing, so a zero
                            // previous gives Infinity, -Infinity or NaN rather than an exception.
                            double pre = previous.getInt(row);
                            double cur = current.getInt(row);
                            rateBuilder.writeDouble((cur - pre) / pre);
                        }
                    }
                    return null;
                }

                @Override
                public Void visitLong(LongDataType dataType) {
                    for (int row = 0; row < outputRowSize; row++) {
                        if (previous.isNull(row)) {
                            rateBuilder.writeNull();
                        } else if (current.isNull(row)) {
                            rateBuilder.writeDouble(-1);
                        } else {
                            double pre = previous.getLong(row);
                            double cur = current.getLong(row);
                            rateBuilder.writeDouble((cur - pre) / pre);
                        }
                    }
                    return null;
                }

                @Override
                public Void visitFloat(FloatDataType dataType) {
                    for (int row = 0; row < outputRowSize; row++) {
                        if (previous.isNull(row)) {
                            rateBuilder.writeNull();
                        } else if (current.isNull(row)) {
                            rateBuilder.writeDouble(-1);
                        } else {
                            double pre = previous.getFloat(row);
                            double cur = current.getFloat(row);
                            rateBuilder.writeDouble((cur - pre) / pre);
                        }
                    }
                    return null;
                }

                @Override
                public Void visitDouble(DoubleDataType dataType) {
                    for (int row = 0; row < outputRowSize; row++) {
                        if (previous.isNull(row)) {
                            rateBuilder.writeNull();
                        } else if (current.isNull(row)) {
                            rateBuilder.writeDouble(-1);
                        } else {
                            double pre = previous.getDouble(row);
                            double cur = current.getDouble(row);
                            rateBuilder.writeDouble((cur - pre) / pre);
                        }
                    }
                    return null;
                }

                @Override
                public Void visitNullable(NullableDataType dataType) {
                    // Unwraps the nullable type so the typed loops handle it; their per-row null
                    // checks cover its nulls.
                    return process(dataType.getInnerDataType());
                }
            }.process(previous.getDataType());

            return rateBuilder.build();
        }
    }
}
