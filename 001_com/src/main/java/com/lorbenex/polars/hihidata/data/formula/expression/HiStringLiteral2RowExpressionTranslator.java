/*
 * Turns a string literal into a constant row expression, and separates literals that
 * ErrorValueType recognises as errors from ordinary strings.
 */
package com.lorbenex.polars.hihidata.data.formula.expression;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.function.Function;

public class HiStringLiteral2RowExpressionTranslator implements Function<String, RowExpression> {
    @Override
    public RowExpression apply(String s) {
        // Null skips the error lookup and becomes a string constant with a null value.
        if (s != null) {
            ErrorValueType type = ErrorValueType.fromLiteral(s);
            if (type != null) {
                // The constant holds the ErrorValueType, not the text, and is typed as an errable
                // nullable string.
                return new ConstantExpression(type, HiDataTypes.ERRABLE_NULLABLE_STRING);
            }
        }
        return new ConstantExpression(s, DataTypes.STRING);
    }
}
