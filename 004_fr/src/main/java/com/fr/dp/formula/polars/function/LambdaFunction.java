/*
 * Base for lambda functions: lambdaCall passes this object's apply method and the given row
 * expressions to SmartLambdaBuilder.build and returns the result.
 */
package com.fr.dp.formula.polars.function;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;

import java.util.function.Function;

public abstract class LambdaFunction implements Function<RowExpression[], RowExpression> {

    public final RowExpression lambdaCall(RowExpression[] rowExpressions) {
        return SmartLambdaBuilder.build(this::apply, rowExpressions);
    }

}
