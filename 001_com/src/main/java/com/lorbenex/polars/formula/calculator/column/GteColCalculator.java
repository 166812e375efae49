/*
 * Computes a row-by-row greater-or-equal column of 1/0 bytes for double columns only, treating
 * null as lower than any value.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

/**
 * bool col = (Double >= Double)
 */
public class GteColCalculator extends AbstractColumnCalculator {

    public GteColCalculator(DataType returnType, RowExpression... rowExpressions){
        super(returnType, rowExpressions);
    }

    /**
     * Only a pair of double arguments resolves; int operands give empty here.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function){
        RowExpression left = function.getArguments().get(0);
        RowExpression right = function.getArguments().get(1);
        if (DataTypes.isDouble(left.getType()) && DataTypes.isDouble(right.getType())) {
            return Optional.of(new GteColCalculator(function.getType()));
        }
        return Optional.empty();
    }


    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // There is no type dispatch: both columns must be doubles, and this is checked before the
        // loop.
        Preconditions.checkState( args.length == 2);
        DataColumn left = args[0];
        DataColumn right = args[1];
        Preconditions.checkState(DataTypes.isDouble(left.getDataType()));
        Preconditions.checkState(DataTypes.isDouble(right.getDataType()));

        byte[] ret = new byte[rowSize];
        for (int row = 0; row < rowSize; row ++) {
            boolean leftNull = left.isNull(row);
            boolean rightNull = right.isNull(row);

            if (!leftNull && !rightNull) {
                // Primitive >= is false if either side is NaN.
                ret[row] = (left.getDouble(row) >= right.getDouble(row))? (byte)1 : 0;
            } else if(rightNull) {
                ret[row] = 1;
            } else {
                ret[row] = 0;
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }
}
