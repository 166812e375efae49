/*
 * Carries a parameter name and the value bound to it, both fixed at construction; the name serves
 * as the node's string form, and visitors reach it through the VariableNode callback.
 */
package com.solberix.expression.impl.parse.node;

import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;

/**
 * A parameter with an optional bound value.
 */
public class SimpleVariableNode implements VariableNode {

    private final String name;
    private final Object value;

    public SimpleVariableNode(String name, Object value) {
        this.name = name;
        // Passing null leaves the parameter unbound.
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public <T> T accept(FormulaNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
