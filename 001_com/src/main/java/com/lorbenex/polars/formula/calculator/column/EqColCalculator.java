/*
 * Computes a row-by-row equality column of 1/0 bytes for two int, two double or two bool columns,
 * and hands string operands to StringEqualColCalculator. The static resolve picks the calculator
 * from the declared types of a scalar function's arguments. eval then sends the columns to one of
 * three typed loops, chosen by the runtime type of the first column. All three loops use the same
 * null rule.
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
 * bool col1 = (String col1 == String col2)
 *           | (Double col1 == Double col2)
 *           | (Int col1 == Int col2)
 *           | (Bool col1 == Bool col2)
 */
public class EqColCalculator extends AbstractColumnCalculator {

    public EqColCalculator(DataType returnType, RowExpression... rowExpressions){
        super(returnType, rowExpressions);
    }

    /**
     * The choice rests on the declared types of the first two arguments. A string left operand
     * goes to StringEqualColCalculator whatever the right type is. Every other case needs both
     * sides to share one type, so int against double gives empty. The calculator is built with
     * only the return type and no row expressions.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function){
        RowExpression left = function.getArguments().get(0);
        RowExpression right = function.getArguments().get(1);
        if (DataTypes.isString(left.getType())) {
            return StringEqualColCalculator.resolve(function);
        } else if (DataTypes.isDouble(left.getType()) && DataTypes.isDouble(right.getType())) {
            return Optional.of(new EqColCalculator(function.getType()));
        } else if (DataTypes.isInt(left.getType()) && DataTypes.isInt(right.getType())) {
            return Optional.of(new EqColCalculator(function.getType()));
        } else if (DataTypes.isBool(left.getType()) && DataTypes.isBool(right.getType())) {
            return Optional.of(new EqColCalculator(function.getType()));
        }
        return Optional.empty();
    }


    /**
     * Compares two double columns row by row with primitive ==, so by Java rules NaN never matches
     * itself and 0.0 matches -0.0. Two nulls count as equal and a single null as unequal; e.g.
     * left [3, null, null] and right [3, 5, null] give [1, 0, 1].
     */
    public static DataColumn evalDouble(int rowSize, DataColumn... args) {
        Preconditions.checkState( args.length == 2);
        DataColumn left = args[0];
        DataColumn right = args[1];
        Preconditions.checkState(DataTypes.isDouble(left.getDataType()));
        Preconditions.checkState(DataTypes.isDouble(right.getDataType()));

        // Each of the rowSize rows is set to 1 or 0 below, so a null input never yields a null
        // output value.
        byte[] ret = new byte[rowSize];
        for (int row = 0; row < rowSize; row ++) {
            boolean leftNull = left.isNull(row);
            boolean rightNull = right.isNull(row);

            if (!leftNull && !rightNull) {
                ret[row] = left.getDouble(row) == right.getDouble(row)? (byte)1 : 0;
            } else if(leftNull && rightNull) {
                ret[row] = 1;
            } else {
                ret[row] = 0;
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    /**
     * Same null rule as evalDouble, applied to int values read with getInt.
     */
    public static DataColumn evalInt(int rowSize, DataColumn... args) {
        Preconditions.checkState( args.length == 2);
        DataColumn left = args[0];
        DataColumn right = args[1];
        Preconditions.checkState(DataTypes.isInt(left.getDataType()));
        Preconditions.checkState(DataTypes.isInt(right.getDataType()));

        byte[] ret = new byte[rowSize];
        for (int row = 0; row < rowSize; row ++) {
            boolean leftNull = left.isNull(row);
            boolean rightNull = right.isNull(row);

            if (!leftNull && !rightNull) {
                ret[row] = left.getInt(row) == right.getInt(row)? (byte)1 : 0;
            } else if(leftNull && rightNull) {
                ret[row] = 1;
            } else {
                ret[row] = 0;
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    /**
     * Same null rule as evalDouble; two non-null booleans match when both are true or both are
     * false.
     */
    public static DataColumn evalBool(int rowSize, DataColumn... args) {
        Preconditions.checkState( args.length == 2);
        DataColumn left = args[0];
        DataColumn right = args[1];
        Preconditions.checkState(DataTypes.isBool(left.getDataType()));
        Preconditions.checkState(DataTypes.isBool(right.getDataType()));

        byte[] ret = new byte[rowSize];
        for (int row = 0; row < rowSize; row ++) {
            boolean leftNull = left.isNull(row);
            boolean rightNull = right.isNull(row);

            if (!leftNull && !rightNull) {
                ret[row] = left.getBoolean(row) == right.getBoolean(row)? (byte)1 : 0;
            } else if(leftNull && rightNull) {
                ret[row] = 1;
            } else {
                ret[row] = 0;
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // Dispatch looks only at the first column's runtime type, and the typed method then checks
        // that both columns have it. Any other type, string included, throws
        // UnsupportedOperationException.
        if (args[0].getDataType().isInt()) {
            return evalInt(rowSize, args);
        } else if (args[0].getDataType().isDouble()) {
            return evalDouble(rowSize, args);
        } else if (args[0].getDataType().isBool()) {
            return evalBool(rowSize, args);
        }
        throw new UnsupportedOperationException();
    }
}
