/*
 * Pairs a literal's source text with its parsed value; both are fixed at construction, and the
 * text doubles as the node's name and its string form.
 */
package com.solberix.expression.impl.parse.node;

import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;

/**
 * A literal value with its text.
 */
public class SimpleConstantNode implements ConstantNode {

    private final String name;
    private final Object constant;

    public SimpleConstantNode(String name, Object constant) {
        this.name = name;
        this.constant = constant;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getConstant() {
        return constant;
    }

    @Override
    public <T> T accept(FormulaNodeVisitor<T> visitor) {
        // Resolves to the ConstantNode overload of the visitor at compile time.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
