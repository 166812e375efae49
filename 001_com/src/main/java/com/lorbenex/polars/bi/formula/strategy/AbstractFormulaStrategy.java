/*
 * Base for strategies whose call is final: it hands the arguments and a lambda that runs call0 to
 * SmartLambdaBuilder.build, so subclasses write only isMatch and call0.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;

public abstract class AbstractFormulaStrategy implements FormulaStrategy {

    @Override
    public final RowExpression call(RowExpression... arguments) {
        return SmartLambdaBuilder.build((RowExpression[] args) -> {
            return call0(args);
        }, arguments);
    }

    public abstract RowExpression call0(RowExpression... arguments);
}
