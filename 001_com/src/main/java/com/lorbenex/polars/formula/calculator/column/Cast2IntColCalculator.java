/*
 * Implements CAST to int only for inputs that are already int or are the null type. No numeric
 * conversion happens. An int column is passed through, and a null-typed column becomes a constant
 * null column of the requested length.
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

public class Cast2IntColCalculator extends AbstractColumnCalculator {

    /**
     * Returns empty for every argument type except null and int, so, for example, a long or double
     * argument gets no calculator from here.
     */
    public static final ColumnCalculators.Resolver resolver = (func) -> {
        RowExpression param = func.getArguments().get(0);
        if (!DataTypes.isNull(param.getType()) && !DataTypes.isInt(param.getType())) return Optional.empty();
        return Optional.of(new Cast2IntColCalculator(func.getType()));
    };

    public Cast2IntColCalculator(DataType returnType, RowExpression... rowExpressions) {
        super(returnType, rowExpressions);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        DataColumn dc = args[0];
        if (DataTypes.isNull(dc.getDataType())) {
            // One null value is built and repeated for rowSize rows.
            DataColumnBuilder builder = DataColumnCreator.create(returnType, 1);
            builder.writeNull();
            return new ConstantDataColumn(builder.build(), rowSize);
        } else if (DataTypes.isInt(dc.getDataType())) {
            // Returns the same column instance without copying.
            return args[0];
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
