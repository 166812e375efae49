/*
 * Computes a row-by-row greater-than column of 1/0 bytes for two double columns or two int
 * columns. resolve accepts the function only when both declared argument types match. eval picks
 * the typed loop from the first column's runtime type, and both loops rank null below any value.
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
 * bool col = (Double > Double)
 *          | (Int > Int)
 */
public class GtColCalculator extends AbstractColumnCalculator {

    public GtColCalculator(DataType returnType, RowExpression... rowExpressions){
        super(returnType, rowExpressions);
    }

    /**
     * Mixed int and double operands give empty, as does any other type pair; the built calculator
     * carries only the return type.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function){
        RowExpression left = function.getArguments().get(0);
        RowExpression right = function.getArguments().get(1);
        if (DataTypes.isDouble(left.getType()) && DataTypes.isDouble(right.getType())) {
            return Optional.of(new GtColCalculator(function.getType()));
        } else if (DataTypes.isInt(left.getType()) && DataTypes.isInt(right.getType())) {
            return Optional.of(new GtColCalculator(function.getType()));
        }
        return Optional.empty();
    }


    /**
     * A non-null left beats a null right, and a null left never wins, so null ranks below every
     * value; e.g. left [5, 5, null, null] against right [3, null, 2, null] gives [1, 1, 0, 0].
     * Non-null doubles use primitive >, which is false whenever either side is NaN.
     */
    public static DataColumn evalDouble(int rowSize, DataColumn... args) {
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
                ret[row] = (left.getDouble(row) > right.getDouble(row))? (byte)1 : 0;
            } else if(!leftNull) {
                ret[row] = 1;
            } else {
                ret[row] = 0;
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    /**
     * Same null ordering as evalDouble, on int values read with getInt.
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
                ret[row] = (left.getInt(row) > right.getInt(row))? (byte)1 : 0;
            } else if(!leftNull) {
                ret[row] = 1;
            } else {
                ret[row] = 0;
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // Dispatch uses the first column's runtime type; a bool or string column throws
        // UnsupportedOperationException.
        if (args[0].getDataType().isInt()) {
            return evalInt(rowSize, args);
        } else if (args[0].getDataType().isDouble()) {
            return evalDouble(rowSize, args);
        }
        throw new UnsupportedOperationException();
    }
}
