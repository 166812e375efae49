/*
 * Holds one parsed formula together with its resolver and function translator, each checked for
 * null when constructed, and hands all three to a new SimpleAstNode2RowExpressionConvertor on each
 * call to translate. The one-argument constructor chains to the two-argument one, which chains to
 * the full one.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;

import java.util.Objects;
import java.util.function.Function;

/**
 * Translates one parsed formula. Without a variable resolver every reference fails; without a
 * function translator the registered one is used. Bound lambda arguments are put in place of
 * their references.
 */
public class AstNodeToRowExpressionTranslator {

    private final AstExpression ast;
    private final Function<String, RowExpression> variableResolver;
    private final FunctionTranslator functionTranslator;

    public AstNodeToRowExpressionTranslator(AstExpression ast) {
        // The default resolver throws for any name, naming the variable, so only formulas without
        // symbol references translate through this constructor.
        this(ast, name -> {
            throw new UnsupportedOperationException("Can't find variable : " + name);
        });
    }

    public AstNodeToRowExpressionTranslator(AstExpression ast, Function<String, RowExpression> variableResolver) {
        // The registered translator is read once, here, and kept, so registering another one later
        // does not change this instance.
        this(ast, variableResolver, FunctionTranslatorRegistry.getTranslator());
    }

    public AstNodeToRowExpressionTranslator(AstExpression ast, Function<String, RowExpression> variableResolver,
                                            FunctionTranslator functionTranslator) {
        this.ast = Objects.requireNonNull(ast, "ast is null");
        this.variableResolver = Objects.requireNonNull(variableResolver, "variableResolver is null");
        this.functionTranslator = Objects.requireNonNull(functionTranslator, "functionTranslator is null");
    }

    public RowExpression translate() {
        // A fresh convertor is built on every call, so calling translate twice repeats the whole
        // translation.
        return new SimpleAstNode2RowExpressionConvertor().convert(ast, variableResolver, functionTranslator);
    }
}
