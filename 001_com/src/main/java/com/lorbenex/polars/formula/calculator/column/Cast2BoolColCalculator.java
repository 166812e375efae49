/*
 * Implements CAST to bool for inputs that are already bool or are the null type. A bool column is
 * returned unchanged. A null-typed column becomes a constant null column of the requested length.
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

public class Cast2BoolColCalculator extends AbstractColumnCalculator {
    /**
     * Rejects any argument type other than null or bool. The calculator is built without argument
     * expressions.
     */
    public static final ColumnCalculators.Resolver resolver = (func) -> {
        RowExpression param = func.getArguments().get(0);
        if (!DataTypes.isNull(param.getType()) && !DataTypes.isBool(param.getType())) return Optional.empty();
        return Optional.of(new Cast2BoolColCalculator(func.getType()));
    };

    public Cast2BoolColCalculator(DataType returnType, RowExpression... rowExpressions) {
        super(returnType, rowExpressions);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        DataColumn dc = args[0];
        if (DataTypes.isNull(dc.getDataType())) {
            // Builds a single null value and repeats it through ConstantDataColumn for all rowSize
            // rows rather than writing rowSize nulls.
            DataColumnBuilder builder = DataColumnCreator.create(returnType, 1);
            builder.writeNull();
            return new ConstantDataColumn(builder.build(), rowSize);
        } else if (DataTypes.isBool(dc.getDataType())) {
            return args[0];
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
