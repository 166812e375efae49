/*
 * Computes an is-null-or-empty boolean column for one argument, counting both real nulls and empty
 * strings as null when the input is a dictionary-encoded string. The resolver's rules match
 * IsNull2ColCalculator: one argument, and strings only if low-cardinality. For string input the
 * dictionary is searched for the empty string once, then each row compares its dictionary index
 * with -1 and with that position. Non-string inputs fall back to isNull, or to all false when the
 * type is not nullable.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

public class IsNullColCalculator extends AbstractColumnCalculator {

    public IsNullColCalculator(DataType type, RowExpression... rowExpressions) {
        super(type, rowExpressions);
    }

    /**
     * Accepts only single-argument calls; a string argument must be low-cardinality, while any
     * other type passes.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        if (function.getArguments().size() == 1) {
            if (DataTypes.isString(function.getArguments().get(0).getType())) {
                if (FieldTypes.isLowCard(function.getArguments().get(0).getFieldType())) {
                    return Optional.of(new IsNullColCalculator(function.getType(),
                            function.getArguments().toArray(new RowExpression[0])));
                } else {
                    return Optional.empty();
                }
            } else {
                return Optional.of(new IsNullColCalculator(function.getType(),
                        function.getArguments().toArray(new RowExpression[0])));
            }
        } else {
            return Optional.empty();
        }
    }

    // returns the dictionary index of the empty string, or -1 if absent
    private int evalPlainText(DataColumn dictionary) {
        // The scan returns at the first empty entry it finds, so only that position is compared
        // against rows.
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            UTF8String val = dictionary.getUTF8String(i);
            if (UTF8Strings.EMPTY_UTF_8_STRING.equals(val)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        Preconditions.checkArgument(args.length == 1);
        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(returnType, rowSize);
        DataColumn input = args[0];
        int row;
        DataType dataType = input.getDataType();
        if (DataTypes.isNullable(dataType) || DataTypes.isNull(dataType)) {
            if (DataTypes.isString(dataType)) {
                Preconditions.checkArgument(input instanceof LowCardinality, "expect dic fieldType,now is " + input.getFieldType());
                LowCardinality datacolumn = (LowCardinality) input;
                // Example: dictionary ["a","","b"] gives emptyIndex 1, and row indices [0,1,-1,2]
                // produce [false,true,true,false].
                int emptyIndex = evalPlainText(datacolumn.getDictionary());
                for (row = 0; row < rowSize; row++) {
                    int index = datacolumn.getIndex(row);
                    // Both null rows and rows whose value is the empty string count as null.
                    builder.writeBool(index == -1 || index == emptyIndex);
                }
            } else {
                for (row = 0; row < rowSize; row++) {
                    builder.writeBool(input.isNull(row));
                }
            }
        } else {
            // A non-nullable string column can still hold empty strings, so its dictionary is
            // searched too.
            if (DataTypes.isString(dataType)) {
                Preconditions.checkArgument(input instanceof LowCardinality, "expect dic fieldType,now is " + input.getFieldType());
                LowCardinality datacolumn = (LowCardinality) input;
                // If the dictionary has no empty string, emptyIndex is -1 and a row is true only
                // when its own index is -1.
                int emptyIndex = evalPlainText(datacolumn.getDictionary());
                for (row = 0; row < rowSize; row++) {
                    builder.writeBool(datacolumn.getIndex(row) == emptyIndex);
                }
            } else {
                // Non-string, non-nullable input cannot be null, so every row is false.
                for (row = 0; row < rowSize; row++) {
                    builder.writeBool(false);
                }
            }
        }
        return builder.build();
    }
}
