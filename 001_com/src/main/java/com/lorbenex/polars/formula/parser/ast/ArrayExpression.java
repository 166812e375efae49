/*
 * A formula node holding an ordered list of element nodes.
 */
package com.lorbenex.polars.formula.parser.ast;

import java.util.List;

/**
 * An array built from its element expressions: [a, b, c].
 */
public class ArrayExpression extends AstExpression {
    private final List<AstExpression> values;

    public ArrayExpression(List<AstExpression> values) {
        this.values = values;
    }

    public List<AstExpression> getValues() {
        return values;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitArrayExpression(this, context);
    }

    @Override
    public String toString() {
        // The list's own toString is used, which for standard lists prints the elements' strings
        // in brackets separated by commas, for example [1, 2].
        return values.toString();
    }
}
