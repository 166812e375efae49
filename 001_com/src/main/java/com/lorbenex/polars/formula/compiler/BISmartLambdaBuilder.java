package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;

/**
 * The lambda builder of BI formulas. Besides references and constants, it leaves in place the
 * nullable casts of values it would leave in place, since marking a value nullable costs nothing
 * to repeat.
 */
public class BISmartLambdaBuilder extends SmartLambdaBuilder {

    public BISmartLambdaBuilder(RowExpression... args) {
        super(args);
    }

    @Override
    protected boolean acceptConvert2Lambda(RowExpression expression) {
        if (expression instanceof Cast2Nullable) {
            return acceptConvert2Lambda(((Cast2Nullable) expression).getArguments().get(0));
        }
        return super.acceptConvert2Lambda(expression);
    }
}
