/*
 * Double-dispatch interface for walking expression trees with a caller-supplied context: a node's
 * accept(visitor, context) calls the matching visit method. R is the result for each node, and C
 * is the context that accept hands on to that method.
 */
package com.lorbenex.polars.api.relation.expresion;

public interface ExpressionBiVisitor<R, C> {
    R visitInputRef(RowExpressionInputReference inputRef, C context);

    R visitCall(RowExpressionCall call, C context);

    R visitLiteral(RowExpressionLiteral literal, C context);

    R visitFormula(RowExpressionFormula formula, C context);

    R visitLambdaFormula(LambdaFormula lambdaFormula, C context);

    R visitAs(RowExpressionAs as, C context);

    R visitSubQuery(RowExpressionSubQuery subQuery, C context);

    R visitAggregate(RowExpressionAggregate aggregate, C context);

    R visitAggregateMultiArg(RowExpressionAggregateMultiArg aggregate, C context);

    R visitWindow(RowExpressionWindow window, C context);

    R visitOver(RowExpressionOver over, C context);
}
