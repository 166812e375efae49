/*
 * Helper for standard functions that wraps an expression in a CAST, passing the target type as a
 * string constant and keeping the source's nullability.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class StdFunctionUtils {
    /**
     * CAST(src as type), made nullable when src's type is null or nullable.
     */
    public static RowExpression castTypeWithSameAttribute(RowExpression src, DataType type) {
        // Nullability comes only from src: a nullable target is unwrapped first, so a non-nullable
        // src gets the plain type.
        type = DataTypes.unwrapNullable(type);
        return StdFunction.CAST.call(src,
                RowExpressions.constant(DataTypes.isNullOrNullable(src.getType()) ? DataTypes.createNullable(type).toString() : type.toString()));
    }
}
