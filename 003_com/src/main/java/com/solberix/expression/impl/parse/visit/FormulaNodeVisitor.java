/*
 * The node classes call visit(this), so the overload matching each node's interface type is picked
 * at compile time; T is whatever each visitor produces.
 */
package com.solberix.expression.impl.parse.visit;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;

/**
 * One callback per formula node kind.
 */
public interface FormulaNodeVisitor<T> {

    T visit(FunctionNode functionNode);

    T visit(VariableNode variableNode);

    T visit(ConstantNode constantNode);
}
