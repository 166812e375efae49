/*
 * Computes the period-over-period rate (cur - pre) / pre row by row. When neither input column is
 * errable, it defers to the default calculator. Otherwise it builds an errable nullable double
 * column, using a type visitor that unwraps nullable and errable wrappers down to int, long, float
 * or double getters. An error in either input is passed through, a null or zero previous value
 * gives DIV0 except for a null on the first row, and infinite or NaN results become NUM.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.RateCalculatorFactory;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportError;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiAbstractDataTypeVoidVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;

import java.util.function.IntToDoubleFunction;

public class SupportErrRateCalculator extends RateCalculatorFactory.DefaultPeriodRateCalculator {
    /**
     * The visitor captures both columns and the builder, and each numeric visit writes exactly
     * outputRowSize rows into rateBuilder.
     */
    private static DataTypeVisitor<Void, Void> getErrableVisitor(DataColumnSupportError previous, DataColumnSupportError current, DataColumnSupportErrorBuilder rateBuilder, int outputRowSize) {
        return new HiAbstractDataTypeVoidVisitor<Void>(){

            private Void common(IntToDoubleFunction doubleGetterPre, IntToDoubleFunction doubleGetterCur) {
                for (int row = 0; row < outputRowSize; row++) {
                    // Cases are tested in a fixed order: previous error, current error, previous
                    // null, current null, then the numeric rate. An error in previous therefore
                    // wins over an error in current on the same row.
                    if (previous.isError(row)) {
                        rateBuilder.writeErr(previous.getErrorType(row));
                    }
                    else if (current.isError(row)) {
                        rateBuilder.writeErr(current.getErrorType(row));
                    }
                    else if (previous.isNull(row)) {
                        if (row != 0) {
                            rateBuilder.writeErr(ErrorValueType.DIV0);
                         }
                        else {
                            //第一行分母为null显示null
                            rateBuilder.writeNull();
                        }
                    }
                    else if (current.isNull(row)) {
                        // A null current is treated as zero, so the rate is (0 - pre) / pre = -1,
                        // or DIV0 when pre is zero.
                        if (doubleGetterPre.applyAsDouble(row) == 0) {
                            rateBuilder.writeErr(ErrorValueType.DIV0);
                        }
                        else {
                            rateBuilder.writeDouble(-1);
                        }
                    }
                    else {
                        // For example, pre 4 and cur 5 give (5 - 4) / 4 = 0.25, and pre 4 and cur
                        // 2 give -0.5.
                        double pre = doubleGetterPre.applyAsDouble(row);
                        if (pre == 0) {
                            rateBuilder.writeErr(ErrorValueType.DIV0);
                        }
                        else {
                            double cur = doubleGetterCur.applyAsDouble(row);
                            double ret = (cur - pre) / pre;
                            // A non-zero pre can still produce infinity, for example when cur -
                            // pre overflows the double range. Such results are written as NUM
                            // instead of a number.
                            if (Double.isInfinite(ret) || Double.isNaN(ret)) {
                                rateBuilder.writeErr(ErrorValueType.NUM);
                            }
                            else {
                                rateBuilder.writeDouble(ret);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public Void visitInt(IntDataType dataType) {
                return common(previous::getInt, current::getInt);
            }

            @Override
            public Void visitLong(LongDataType dataType) {
                return common(previous::getLong, current::getLong);
            }

            @Override
            public Void visitFloat(FloatDataType dataType) {
                return common(previous::getFloat, current::getFloat);
            }

            @Override
            public Void visitDouble(DoubleDataType dataType) {
                return common(previous::getDouble, current::getDouble);
            }

            @Override
            public Void visitNullable(NullableDataType dataType) {
                // Unwrapping recurses through process, so an errable nullable int column ends at
                // visitInt.
                return process(dataType.unwrap());
            }

            @Override
            public Void visitErrable(SupportErrorDataType errorDataType, Void context) {
                return process(errorDataType.unwrap());
            }
        };
    }

    @Override
    public DataColumn calculate(DataColumn previous, DataColumn current, int outputRowSize) {
        // Errable handling applies when either column's type is errable.
        boolean containsError = HiDataTypes.isErrable(previous.getDataType()) || HiDataTypes.isErrable(current.getDataType());
        if (!containsError) {
            return super.calculate(previous, current, outputRowSize);
        }
        DataColumnBuilder rateBuilder = DataColumnCreator.create(HiDataTypes.ERRABLE_NULLABLE_DOUBLE, outputRowSize);
        // The casts require both columns and the builder to be the error-supporting kinds, and
        // dispatch follows the type of previous.
        getErrableVisitor((DataColumnSupportError) previous, (DataColumnSupportError) current, (DataColumnSupportErrorBuilder) rateBuilder, outputRowSize)
                            .process(previous.getDataType());
        return rateBuilder.build();
    }
}
