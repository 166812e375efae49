/*
 * Base for formula strategies: subclasses implement call0, and the final call hands call0 as a
 * lambda, with the arguments, to SmartLambdaBuilder.build.
 */
package com.fr.dp.formula.polars.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;

/**
 * 公式策略
 *
 */
public abstract class AbstractFormulaStrategy implements FormulaStrategy {

    public abstract RowExpression call0(RowExpression... args);

    @Override
    public final RowExpression call(RowExpression... args) {

        return SmartLambdaBuilder.build((RowExpression[] arguments) -> call0(arguments), args);
    }
}
