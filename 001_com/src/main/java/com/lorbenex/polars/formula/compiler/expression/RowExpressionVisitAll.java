/*
 * Base visitor that walks a whole RowExpression tree and returns nothing. Function nodes recurse
 * into each argument in order, lambdas recurse into their arguments and then their body, and leaf
 * nodes do nothing. Subclasses override the leaf visits to gather data, and they can ask the
 * shared LambdaScope which variables a surrounding lambda binds.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaScope;

public class RowExpressionVisitAll<C> implements RowExpressionVisitor<Void, C> {
    private final LambdaScope lambdaScope = new LambdaScope();

    public LambdaScope getLambdaScope() {
        return lambdaScope;
    }

    @Override
    public Void visitScalarFunction(PolarsScalarFunction node, C context) {
        for(RowExpression argument : node.getArguments()) {
            process(argument, context);
        }
        return null;
    }

    @Override
    public Void visitLambdaExpression(LambdaExpression lambdaExpression, C context) {
        // The lambda is entered before its arguments and body and left after them. This is what
        // lets visitVariableReference overrides see the lambda's parameters as bound only inside
        // it.
        lambdaScope.enterLambda(lambdaExpression);
        for(RowExpression argument : lambdaExpression.getArguments()) {
            process(argument, context);
        }
        process(lambdaExpression.getBody(), context);
        lambdaScope.leaveLambda(lambdaExpression);
        return null;
    }

    @Override
    public Void visitInputReference(InputReferenceExpression input, C context) {
        return null;
    }

    @Override
    public Void visitConstant(ConstantExpression literal, C context) {
        return null;
    }

    @Override
    public Void visitVariableReference(VariableReferenceExpression variable, C context) {
        return null;
    }
}
