/*
 * Visitor over the RowExpression node kinds, dispatched by each node's accept method. R is the
 * visit result, and C is a caller-chosen context passed down unchanged.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;

public interface RowExpressionVisitor<R, C> {
    R visitScalarFunction(PolarsScalarFunction node, C context);
    R visitLambdaExpression(LambdaExpression lambdaExpression, C context);
    R visitConstant(ConstantExpression literal, C context);
    R visitInputReference(InputReferenceExpression input, C context);
    R visitVariableReference(VariableReferenceExpression variable, C context);

    default R visitColumnRef(ColumnRefExpression colRef, C context) {
        // A column reference is handled as a new variable reference with the same name and type,
        // so a visitor that doesn't override this method treats both kinds alike.
        return visitVariableReference(new VariableReferenceExpression(colRef.getName(), colRef.getType()), context);
    }

    default R process(RowExpression expression, C context) {
        return expression.accept(this, context);
    }

    default R process(RowExpression expression) {
        return process(expression, null);
    }

}
