/*
 * Negates a boolean column row by row. The resolver accepts any call whose first argument is
 * boolean-typed and keeps only that argument. eval preserves nulls when the argument's declared
 * type is nullable and otherwise negates every row directly.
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

public class NotColCalculator extends AbstractColumnCalculator {
    public NotColCalculator(DataType type, RowExpression... rowExpressions) {
        super(type, rowExpressions);
    }

    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        RowExpression arg = function.getArguments().get(0);
        if (DataTypes.isBool(arg.getType())) {
            return Optional.of(new NotColCalculator(function.getType(), arg));
        }

        return Optional.empty();
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        DataColumnBuilder builder;
        // The choice uses the expression's declared type from resolution, not the runtime column's
        // type; a non-nullable declared type skips the isNull checks entirely.
        if (DataTypes.isNullable(rowExpressions[0].getType())) {
            DataColumn dc = args[0];
            builder = DataColumnCreator.create(returnType);
            for (int row = 0; row < rowSize; row++) {
                // A null input stays null instead of becoming true or false.
                if (dc.isNull(row)) {
                    builder.writeNull();
                } else {
                    builder.writeBool(!dc.getBoolean(row));
                }
            }
        } else {
            DataColumn dc = args[0];
            // The builder comes from DataColumnCreator for returnType, as in the nullable branch.
            builder = DataColumnCreator.create(returnType);
            for (int row = 0; row < rowSize; row++) {
                builder.writeBool(!dc.getBoolean(row));
            }
        }
        return builder.build();
    }
}
