/*
 * Base for formula functions written as a plain function over argument expressions; lambdaCall
 * hands apply and the arguments to SmartLambdaBuilder to build the resulting expression.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;

import java.util.function.Function;

abstract public class LambdaFunction implements Function<RowExpression[], RowExpression> {

    /**
     * Final, so subclasses change behaviour only through apply.
     */
    final public RowExpression lambdaCall(RowExpression[] args) {
        return SmartLambdaBuilder.build(this::apply, args);
    }

}
