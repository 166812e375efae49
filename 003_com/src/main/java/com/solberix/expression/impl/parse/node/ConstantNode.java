package com.solberix.expression.impl.parse.node;

/**
 * A literal of a formula: a number, a string or a boolean.
 */
public interface ConstantNode extends FormulaNode {

    Object getConstant();
}
