/*
 * Identity rewrite of a formula tree that subclasses customize. Each operator node is rebuilt from
 * the results of processing its children. Every other node, including literals and references, is
 * returned unchanged by the overridden fallback. Because rebuilding goes through process, an
 * override for one node type applies wherever that type appears in the tree, and the same context
 * reaches every child.
 */
package com.lorbenex.polars.formula.parser.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies a formula tree: operators are rebuilt from their rewritten children and leaves are kept
 * as they are. A subclass overrides the nodes it wants to replace.
 */
public class DefaultAstRewriter<C> extends AstVisitor<AstExpression, C> {

    /**
     * Rewrites each node in order into a new list and leaves the input list untouched. An empty
     * input gives an empty result.
     */
    private List<AstExpression> processAll(List<AstExpression> nodes, C context) {
        List<AstExpression> result = new ArrayList<>(nodes.size());
        for (AstExpression node : nodes) {
            result.add(process(node, context));
        }
        return result;
    }

    /**
     * Replaces the throwing fallback so that leaves pass through as the same instance instead of
     * failing.
     */
    @Override
    protected AstExpression visitExpression(AstExpression node, C context) {
        return node;
    }

    @Override
    protected AstExpression visitArithmeticBinary(ArithmeticBinaryExpression node, C context) {
        // Java evaluates arguments left to right, so the left child is rewritten before the right
        // one. This order matters to subclasses that record state in the context.
        return new ArithmeticBinaryExpression(node.getOperator(), process(node.getLeft(), context), process(node.getRight(), context));
    }

    @Override
    protected AstExpression visitArithmeticUnary(ArithmeticUnaryExpression node, C context) {
        return new ArithmeticUnaryExpression(node.getSign(), process(node.getValue(), context));
    }

    @Override
    protected AstExpression visitComparisonExpression(ComparisonExpression node, C context) {
        return new ComparisonExpression(node.getOperator(), process(node.getLeft(), context), process(node.getRight(), context));
    }

    @Override
    protected AstExpression visitLogicalBinaryExpression(LogicalBinaryExpression node, C context) {
        return new LogicalBinaryExpression(node.getOperator(), process(node.getLeft(), context), process(node.getRight(), context));
    }

    @Override
    protected AstExpression visitNotExpression(NotExpression node, C context) {
        return new NotExpression(process(node.getChild(), context));
    }

    @Override
    protected AstExpression visitFunctionCall(FunctionCall node, C context) {
        return new FunctionCall(node.getName(), processAll(node.getArguments(), context));
    }

    @Override
    protected AstExpression visitArrayExpression(ArrayExpression node, C context) {
        return new ArrayExpression(processAll(node.getValues(), context));
    }
}
