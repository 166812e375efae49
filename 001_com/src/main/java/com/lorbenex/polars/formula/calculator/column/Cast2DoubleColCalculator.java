/*
 * Implements CAST to double for int, long, bool, double and null-typed input columns. Int, long
 * and bool columns are converted row by row into a new column, and null rows stay null. A double
 * column is returned unchanged. A null-typed column becomes a constant null column.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

public class Cast2DoubleColCalculator extends AbstractColumnCalculator {
    /**
     * Accepts int, long, double, null and bool argument types and returns empty for any other
     * type.
     */
    public static final ColumnCalculators.Resolver resolver = (func) -> {
        RowExpression param = func.getArguments().get(0);
        if (!DataTypes.isInt(param.getType()) && !DataTypes.isLong(param.getType()) && !DataTypes.isDouble(param.getType()) &&
                !DataTypes.isNull(param.getType()) && !DataTypes.isBool(param.getType())) return Optional.empty();
        return Optional.of(new Cast2DoubleColCalculator(func.getType()));
    };

    public Cast2DoubleColCalculator(DataType returnType, RowExpression... rowExpressions) {
        super(returnType, rowExpressions);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        DataColumn dc = args[0];
        // Branches on the actual column's type in the order int, long, double, bool, null.
        if (dc.getDataType().isInt()) {
            DataColumnBuilder builder = DataColumnCreator.create(returnType, rowSize);
            for (int i = 0; i < rowSize; i++) {
                // Nulls are tested before reading, so they are copied as nulls. Int to double is
                // always exact.
                if (dc.isNull(i)) {
                    builder.writeNull();
                } else {
                    builder.writeDouble(dc.getInt(i));
                }
            }
            return builder.build();
        } else if (dc.getDataType().isLong()) {
            DataColumnBuilder builder = DataColumnCreator.create(returnType, rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (dc.isNull(i)) {
                    builder.writeNull();
                } else {
                    // Longs beyond 2^53 in magnitude can round, e.g. 2^53+1 becomes 2^53.
                    builder.writeDouble((double) dc.getLong(i));
                }
            }
            return builder.build();
        } else if (dc.getDataType().isDouble()) {
            return dc;
        } else if (DataTypes.isBool(dc.getDataType())) {
            DataColumnBuilder builder = DataColumnCreator.create(returnType, rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (dc.isNull(i)) {
                    builder.writeNull();
                } else {
                    // true maps to 1.0 and false to 0.0.
                    builder.writeDouble(dc.getBoolean(i) ? 1.0 : 0.0);
                }
            }
            return builder.build();
        } else if (DataTypes.isNull(dc.getDataType())) {
            DataColumnBuilder builder = DataColumnCreator.create(returnType, 1);
            builder.writeNull();
            return new ConstantDataColumn(builder.build(), rowSize);
        } else {
            // Thrown for any column type outside the five handled above.
            throw new UnsupportedOperationException();
        }
    }
}
