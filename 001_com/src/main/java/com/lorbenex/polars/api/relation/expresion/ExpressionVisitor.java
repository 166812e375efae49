/*
 * Context-free visitor returning one result per node; unlike ExpressionBiVisitor it declares no
 * aggregate, window or over methods.
 */
package com.lorbenex.polars.api.relation.expresion;

public interface ExpressionVisitor<R> {
    R visitCall(RowExpressionCall call);

    R visitInputReference(RowExpressionInputReference inputRef);

    R visitLiteral(RowExpressionLiteral literal);

    R visitFormula(RowExpressionFormula formula);

    R visitLambdaFormula(LambdaFormula lambdaFormula);

    R visitAlias(RowExpressionAs as);

    R visitSubQuery(RowExpressionSubQuery subQuery);
}
