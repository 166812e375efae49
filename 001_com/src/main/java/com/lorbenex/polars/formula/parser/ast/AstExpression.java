package com.lorbenex.polars.formula.parser.ast;

/**
 * Base of every node of a parsed formula. A visitor reaches the concrete node through
 * {@link #accept}.
 */
public abstract class AstExpression {

    /**
     * Calls the visitor method that matches this node type and returns its result.
     */
    public abstract <R, C> R accept(AstVisitor<R, C> visitor, C context);
}
