/*
 * Picks a calculator for a CAST function by visiting its target type. Int, bool and double targets
 * delegate to the matching Cast2* resolver. A nullable target is handled through its inner type,
 * and every other target returns empty.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;

import java.util.Optional;

public class CastColCalculator {
    public static ColumnCalculators.Resolver resolver = (func) -> {
        if (func.getClass() != CAST.class) {
            return Optional.empty();
        }
        CAST cast = (CAST) func;

        DataType dest = cast.getType();
        // The visitor context is unused, so null is passed.
        return dest.accept(new AbstractDataTypeVisitor<Optional<ColumnCalculator>, Void>() {
            @Override
            protected Optional<ColumnCalculator> defaultProcess(DataType dataType) {
                return Optional.empty();
            }

            @Override
            public Optional<ColumnCalculator> visitNullable(NullableDataType dataType, Void context) {
                // Calls process with the inner type instead of handling the nullable wrapper
                // itself.
                return process(dataType.getInnerDataType());
            }

            @Override
            public Optional<ColumnCalculator> visitInt(IntDataType dataType, Void context) {
                // The whole CAST function is passed on, so the sub-resolver checks the argument
                // type and may still return empty, e.g. CAST of a long to int.
                return Cast2IntColCalculator.resolver.resolve(func);
            }

            @Override
            public Optional<ColumnCalculator> visitBool(BoolDataType dataType, Void context) {
                return Cast2BoolColCalculator.resolver.resolve(func);
            }

            @Override
            public Optional<ColumnCalculator> visitDouble(DoubleDataType dataType, Void context) {
                return Cast2DoubleColCalculator.resolver.resolve(func);
            }
        }, null);
    };
}
