package com.solberix.expression.impl.parse.node;

import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;

/**
 * A node of a parsed formula: a function (or operator) call, a variable or a constant.
 */
public interface FormulaNode {

    String getName();

    <T> T accept(FormulaNodeVisitor<T> visitor);
}
