/*
 * Computes a row-wise less-than-or-equal boolean column for two double operands, with a fixed rule
 * for nulls. The resolver only accepts calls whose first two arguments are both typed double, and
 * eval checks the same on the columns it receives. Results are written straight into a byte array,
 * 1 for true and 0 for false, and wrapped as a BOOL column.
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

public class LteColCalculator extends AbstractColumnCalculator {
    public LteColCalculator(DataType type, RowExpression... rowExpressions) {
        super(type, rowExpressions);
    }

    /**
     * Both of the first two arguments must be double-typed; otherwise Optional.empty leaves the
     * call to another calculator.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        RowExpression left = function.getArguments().get(0);
        RowExpression right = function.getArguments().get(1);
        if (!DataTypes.isDouble(left.getType()) || !DataTypes.isDouble(right.getType())) {
            return Optional.empty();
        }

        return Optional.of(new LteColCalculator(function.getType(),
                function.getArguments().toArray(new RowExpression[0])));
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        Preconditions.checkState(args.length == 2);
        final DataColumn left = args[0];
        final DataColumn right = args[1];
        Preconditions.checkState(DataTypes.isDouble(left.getDataType()));
        Preconditions.checkState(DataTypes.isDouble(right.getDataType()));
        int row;
        // One byte per row, sized by rowSize.
        byte[] ret = new byte[rowSize];
        for (row = 0; row < rowSize; row++) {
            boolean leftNull = left.isNull(row);
            boolean rightNull = right.isNull(row);
            if (leftNull || rightNull) {
                // null sorts below every value
                if (leftNull) {
                    ret[row] = 1;
                } else {
                    ret[row] = 0;
                }
            } else {
                // Java's <= is false whenever either value is NaN, so such rows become 0.
                ret[row] = (byte) (left.getDouble(row) <= right.getDouble(row) ? 1 : 0);
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }
}
