/*
 * Holds the process-wide rule for turning a string literal into a RowExpression. register, or
 * assigning the public field directly, replaces it for every later translate call.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.function.Function;

public abstract class StringLiteral2RowExpressionTranslatorFactory {
    public static Function<String, RowExpression> translator = s -> new ConstantExpression(s, DataTypes.STRING);

    /**
     * 把 stringliteral 编译成 RowExpression，默认为字符串常量
     */
    public static RowExpression translate(String literal) {
        return translator.apply(literal);
    }

    public static void register(Function<String, RowExpression> translator) {
        StringLiteral2RowExpressionTranslatorFactory.translator = translator;
    }
}
