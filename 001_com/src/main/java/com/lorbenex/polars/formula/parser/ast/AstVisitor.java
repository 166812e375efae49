/*
 * Dispatch base for walking formula trees. process hands a node to its accept method, and accept
 * calls back the one visit method for that node's type. Any visit method a subclass does not
 * override routes to visitExpression, which throws UnsupportedOperationException naming the node
 * class. A subclass chooses R as its result type and C as the state it passes down, and it
 * recurses by calling process on child nodes.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * Visits formula nodes. Every visit method falls back to visitExpression, which rejects the node;
 * a subclass overrides the methods of the nodes it handles.
 *
 * @param <R> result of a visit
 * @param <C> context passed down the visit
 */
public abstract class AstVisitor<R, C> {

    /**
     * Starts a visit with a null context, so a subclass that reads the context must handle null or
     * be called through the two-argument form.
     */
    public R process(AstExpression node) {
        return process(node, null);
    }

    /**
     * Double dispatch: the node, not this class, selects which visit method runs.
     */
    public R process(AstExpression node, C context) {
        return node.accept(this, context);
    }

    /**
     * This is the default for every node type a subclass does not handle. The message gives the
     * simple class name, for example Unsupported formula node : NullLiteral.
     */
    protected R visitExpression(AstExpression node, C context) {
        throw new UnsupportedOperationException("Unsupported formula node : " + node.getClass().getSimpleName());
    }

    /**
     * Each visit method from here on only forwards to visitExpression. Overriding visitExpression
     * therefore changes the fallback for all node types at once, as DefaultAstRewriter does.
     */
    protected R visitArithmeticBinary(ArithmeticBinaryExpression node, C context) {
        return visitExpression(node, context);
    }

    protected R visitArithmeticUnary(ArithmeticUnaryExpression node, C context) {
        return visitExpression(node, context);
    }

    protected R visitComparisonExpression(ComparisonExpression node, C context) {
        return visitExpression(node, context);
    }

    protected R visitLogicalBinaryExpression(LogicalBinaryExpression node, C context) {
        return visitExpression(node, context);
    }

    protected R visitNotExpression(NotExpression node, C context) {
        return visitExpression(node, context);
    }

    protected R visitFunctionCall(FunctionCall node, C context) {
        return visitExpression(node, context);
    }

    protected R visitArrayExpression(ArrayExpression node, C context) {
        return visitExpression(node, context);
    }

    protected R visitSymbolReference(SymbolReference node, C context) {
        return visitExpression(node, context);
    }

    protected R visitLambdaArgReference(LambdaArgReference node, C context) {
        return visitExpression(node, context);
    }

    protected R visitNullLiteral(NullLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitBooleanLiteral(BooleanLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitStringLiteral(StringLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitCharLiteral(CharLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitIntLiteral(IntLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitLongLiteral(LongLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitFloatLiteral(FloatLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitDoubleLiteral(DoubleLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitDateLiteral(DateLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitTimeLiteral(TimeLiteral node, C context) {
        return visitExpression(node, context);
    }

    protected R visitTimestampLiteral(TimestampLiteral node, C context) {
        return visitExpression(node, context);
    }
}
