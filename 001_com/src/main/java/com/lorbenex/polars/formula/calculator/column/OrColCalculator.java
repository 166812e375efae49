/*
 * Computes the logical OR of two boolean columns into a BOOL byte column, counting a null input as
 * false. resolve accepts only calls with exactly two bool-typed arguments. eval picks one of four
 * loops from the declared nullability of the two argument expressions, so isNull is consulted only
 * on a side whose type is nullable. The output has no null mask, and a row where both sides are
 * null gives 0.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

public class OrColCalculator extends AbstractColumnCalculator {

    /**
     * False is the identity for OR; each row starts from it before either side is applied.
     */
    private final boolean initialValue = false;

    public OrColCalculator(DataType type, RowExpression... rowExpressions) {
        super(type, rowExpressions);
    }

    /**
     * The argument expressions are kept in order, so rowExpressions[0] and rowExpressions[1]
     * describe the left and right columns later passed to eval.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        if (function.getArguments().size() != 2) {
            return Optional.empty();
        }
        final RowExpression left = function.getArguments().get(0);
        final RowExpression right = function.getArguments().get(1);
        if (DataTypes.isBool(left.getType()) && DataTypes.isBool(right.getType())) {
            return Optional.of(new OrColCalculator(function.getType(), function.getArguments().toArray(new RowExpression[0])));
        }
        return Optional.empty();
    }

    public DataColumn eval(int rowSize, DataColumn left, DataColumn right) {
        boolean resBool;
        byte[] ret = new byte[rowSize];
        // The loop is chosen from the declared types of the argument expressions, not from the
        // runtime class of the columns passed in.
        if (!DataTypes.isNullable(rowExpressions[0].getType())) {
            if (!DataTypes.isNullable(rowExpressions[1].getType())) {
                for (int row = 0; row < rowSize; row++) {
                    resBool = initialValue;
                    resBool = resBool || left.getBoolean(row);
                    resBool = resBool || right.getBoolean(row);
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            } else {
                for (int row = 0; row < rowSize; row++) {
                    resBool = initialValue;
                    resBool = resBool || left.getBoolean(row);
                    // A null right side leaves the left result unchanged: true OR null gives true,
                    // and false OR null gives false.
                    resBool = right.isNull(row) ? resBool : (resBool || right.getBoolean(row));
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            }
        } else {
            if (!DataTypes.isNullable(rowExpressions[1].getType())) {
                for (int row = 0; row < rowSize; row++) {
                    resBool = initialValue;
                    // A null left side contributes nothing, so the row's value comes only from the
                    // right side.
                    resBool = left.isNull(row) ? resBool : (resBool || left.getBoolean(row));
                    resBool = resBool || right.getBoolean(row);
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            } else {
                for (int row = 0; row < rowSize; row++) {
                    resBool = initialValue;
                    resBool = left.isNull(row) ? resBool : (resBool || left.getBoolean(row));
                    resBool = right.isNull(row) ? resBool : (resBool || right.getBoolean(row));
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            }
        }

        // Each row holds 1 or 0, with no null information, even where both inputs were null.
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // args[0] is passed as the left column and args[1] as the right column.
        this.checkMeta(args);
        return eval(rowSize, args[0], args[1]);
    }
}
