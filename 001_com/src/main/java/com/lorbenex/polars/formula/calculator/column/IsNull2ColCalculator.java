/*
 * Computes an is-null boolean column for a single argument, treating only real nulls as null. The
 * resolver accepts exactly one argument and, for string arguments, only low-cardinality ones. eval
 * then branches on the input's runtime data type. Nullable string columns report null through a
 * dictionary index of -1, other nullable columns through isNull, and non-nullable columns yield
 * all false.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

public class IsNull2ColCalculator extends AbstractColumnCalculator {

    public IsNull2ColCalculator(DataType type, RowExpression... rowExpressions) {
        super(type, rowExpressions);
    }

    /**
     * One argument is required; a string argument that is not low-cardinality is refused, while
     * any non-string type is accepted.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        if (function.getArguments().size() == 1) {
            if (DataTypes.isString(function.getArguments().get(0).getType())) {
                if (FieldTypes.isLowCard(function.getArguments().get(0).getFieldType())) {
                    return Optional.of(new IsNull2ColCalculator(function.getType(),
                            function.getArguments().toArray(new RowExpression[0])));
                } else {
                    return Optional.empty();
                }
            } else {
                return Optional.of(new IsNull2ColCalculator(function.getType(),
                        function.getArguments().toArray(new RowExpression[0])));
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * The result length is the rowSize parameter, not the input's own row count.
     */
    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        Preconditions.checkArgument(args.length == 1);
        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(returnType, rowSize);
        DataColumn input = args[0];
        int row;
        DataType dataType = input.getDataType();
        // The branch is chosen from the column's data type at eval time, not from the type the
        // resolver saw.
        if (DataTypes.isNullable(dataType) || DataTypes.isNull(dataType)) {
            if (DataTypes.isString(dataType)) {
                Preconditions.checkArgument(input instanceof LowCardinality, "expect dic fieldType,now is " + input.getFieldType());
                LowCardinality datacolumn = (LowCardinality) input;
                for (row = 0; row < rowSize; row++) {
                    int index = datacolumn.getIndex(row);
                    // a dictionary index of -1 marks a null row
                    builder.writeBool(index == -1);
                }
            } else {
                // Non-string nullable columns rely on the column's own null tracking.
                for (row = 0; row < rowSize; row++) {
                    builder.writeBool(input.isNull(row));
                }
            }
        } else {
            // Even when no row can be null, a string input must still be dictionary-encoded, or
            // the precondition fails.
            if (DataTypes.isString(dataType)) {
                Preconditions.checkArgument(input instanceof LowCardinality, "expect dic fieldType,now is " + input.getFieldType());
            }
            // Non-nullable input cannot hold nulls, so every row is false without reading the
            // column.
            for (row = 0; row < rowSize; row++) {
                builder.writeBool(false);
            }
        }
        return builder.build();
    }
}
