/*
 * Handles Cast2String whose argument is already string typed. It returns the input column
 * unchanged and reports the argument's own type as the field type.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

public class Cast2StringColCalculator implements ColumnCalculator {

    public static ColumnCalculators.Resolver resolver = (func) -> {
        // Exact class match, and non-string arguments get empty, so only no-op casts are handled
        // here.
        if (func.getClass() != Cast2String.class) return Optional.empty();
        if (!DataTypes.isString(func.getArguments().get(0).getType())) return Optional.empty();

        return Optional.of(new Cast2StringColCalculator(func.getArguments().get(0).getType()));
    };

    private final DataType type;

    public Cast2StringColCalculator(DataType type) {
        this.type = type;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // Fails if the column's row count differs from rowSize, then returns that same column.
        Preconditions.checkState(rowSize == args[0].rowSize());

        return args[0];
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(type);
    }
}
