package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;

import java.util.function.Function;

/**
 * Turns a parsed formula into a row expression.
 */
public interface AstNode2RowExpressionConvertor {

    /**
     * @param variableSupplier   resolves a referenced column or variable by name
     * @param functionTranslator builds operators and function calls
     */
    RowExpression convert(AstExpression expression,
                          Function<String, RowExpression> variableSupplier,
                          FunctionTranslator functionTranslator);
}
