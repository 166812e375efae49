package com.solberix.expression.impl.parse.node;

/**
 * A formula parameter.
 */
public interface VariableNode extends FormulaNode {

    /**
     * The value bound to the parameter, or null while unbound.
     */
    Object getValue();
}
