/*
 * Computes a row-wise logical AND of two boolean columns into a byte column holding 1 or 0.
 * resolve only accepts functions with exactly two bool-typed arguments. eval picks one of four
 * loops based on whether each declared argument type is nullable. A null operand is skipped, so
 * null AND false gives 0, while null AND null gives 1.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

public class AndColCalculator extends AbstractColumnCalculator {

    /**
     * Seed value for each row, so a row whose operands are all null stays true.
     */
    private final boolean init = true;

    public AndColCalculator(DataType returnType, RowExpression... rowExpressions) {
        super(returnType, rowExpressions);
    }

    /**
     * Returns empty unless there are exactly two arguments and both are bool typed. All arguments
     * are kept as row expressions, so checkMeta later expects exactly two columns.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        if (function.getArguments().size() != 2) {
            return Optional.empty();
        }
        RowExpression arg1 = function.getArguments().get(0);
        RowExpression arg2 = function.getArguments().get(1);

        if (DataTypes.isBool(arg1.getType()) && DataTypes.isBool(arg2.getType())) {
            return Optional.of(new AndColCalculator(function.getType(), function.getArguments().toArray(new RowExpression[0])));
        }
        return Optional.empty();
    }


    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {

        // Must run before args[0] and args[1] are read, so a wrong column count or type fails here
        // rather than as an index error.
        this.checkMeta(args);
        DataColumn wordNums = args[0];
        DataColumn wordNums1 = args[1];
        byte[] ret = new byte[rowSize];
        if (!DataTypes.isNullable(rowExpressions[0].getType())) {
            if (!DataTypes.isNullable(rowExpressions[1].getType())) {
                for (int row = 0; row < rowSize; row++) {
                    boolean resBool = init;
                    resBool = resBool && wordNums.getBoolean(row);
                    resBool = resBool && wordNums1.getBoolean(row);
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            } else {
                for (int row = 0; row < rowSize; row++) {
                    boolean resBool = init;
                    resBool = resBool && wordNums.getBoolean(row);
                    // A null in the second column leaves the first operand's result in place, e.g.
                    // first true and second null gives 1.
                    resBool = wordNums1.isNull(row) ? resBool : resBool && wordNums1.getBoolean(row);
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            }
        } else {
            if (!DataTypes.isNullable(rowExpressions[1].getType())) {
                for (int row = 0; row < rowSize; row++) {
                    boolean resBool = init;
                    resBool = wordNums.isNull(row) ? resBool : resBool && wordNums.getBoolean(row);
                    resBool = resBool && wordNums1.getBoolean(row);
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            } else {
                for (int row = 0; row < rowSize; row++) {
                    boolean resBool = init;
                    resBool = wordNums.isNull(row) ? resBool : resBool && wordNums.getBoolean(row);
                    // With both operands null neither line changes the seed, so the row becomes 1.
                    resBool = wordNums1.isNull(row) ? resBool : resBool && wordNums1.getBoolean(row);
                    ret[row] = resBool ? (byte) 1 : (byte) 0;
                }
            }
        }

        // The column type is always BOOL here, whatever returnType holds.
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }
}
