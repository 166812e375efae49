/*
 * Computes a conditional column that copies each row's cell from the second column when the first
 * column is true, and otherwise from the third. resolve checks the declared argument types. eval
 * writes through a builder of the return type and picks an int, double or bool loop from the
 * second column's runtime type.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

public class IfColCalculator extends AbstractColumnCalculator {

    public IfColCalculator(DataType returnType, RowExpression... rowExpressions){
        super(returnType, rowExpressions);
    }

    /**
     * Needs at least three arguments and keeps all of them as row expressions. Branches of string
     * or any other type besides int, double and bool give empty.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function){
        RowExpression one = function.getArguments().get(0);
        RowExpression two = function.getArguments().get(1);
        RowExpression three = function.getArguments().get(2);
        //第一个参数为bool
        if (!DataTypes.isBool(one.getType())) {
            return Optional.empty();
        }
        //后两参数具有相同primitiveType
        if (!two.getPrimitiveType().equals(three.getPrimitiveType())) {
            return Optional.empty();
        }
        if (DataTypes.isInt(two.getType()) || DataTypes.isDouble(two.getType()) || DataTypes.isBool(two.getType())) {
            return Optional.of(new IfColCalculator(function.getType(), function.getArguments().toArray(new RowExpression[0])));
        }
        return Optional.empty();
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        DataColumn input = args[0];
        DataType type = args[1].getDataType();
        DataColumnBuilder builder = DataColumnCreator.create(returnType);
        // The loop type comes from the second column, and the third column is read with the same
        // getter.
        if (DataTypes.isInt(type)) {
            for (int row = 0; row < rowSize; row ++) {
                // A null condition counts as false and takes the third column; e.g. conditions
                // [true, null, false], second [1, 2, 3] and third [7, null, 9] give [1, null, 9].
                final DataColumn write =
                        (!input.isNull(row) && input.getBoolean(row)) ?
                        args[1] :
                        args[2];
                // A null in the chosen column stays a null output cell rather than becoming a
                // default value.
                if (write.isNull(row)) {
                    builder.writeNull();
                } else {
                    builder.writeInt(write.getInt(row));
                }
            }
            return builder.build();
        } else if (DataTypes.isDouble(type)) {
            for (int row = 0; row < rowSize; row ++) {
                final DataColumn write =
                        (!input.isNull(row) && input.getBoolean(row)) ?
                        args[1] :
                        args[2];
                if (write.isNull(row)) {
                    builder.writeNull();
                } else {
                    builder.writeDouble(write.getDouble(row));
                }
            }
            return builder.build();
        } else if (DataTypes.isBool(type)) {
            for (int row = 0; row < rowSize; row ++) {
                final DataColumn write =
                        (!input.isNull(row) && input.getBoolean(row)) ?
                                args[1] :
                                args[2];
                if (write.isNull(row)) {
                    builder.writeNull();
                } else {
                    builder.writeBool(write.getBoolean(row));
                }
            }
            return builder.build();
        }
        // Reached when the second column is neither int, double nor bool.
        throw new UnsupportedOperationException();
    }
}
