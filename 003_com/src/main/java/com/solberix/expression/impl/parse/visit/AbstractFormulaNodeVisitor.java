package com.solberix.expression.impl.parse.visit;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;

/**
 * A visitor for formulas of an expected shape: node kinds that a subclass does not handle are
 * rejected.
 */
public abstract class AbstractFormulaNodeVisitor<T> implements FormulaParserVisitor<T> {

    @Override
    public T visit(FunctionNode functionNode) {
        throw new UnsupportedOperationException("unexpected function: " + functionNode.getName());
    }

    @Override
    public T visit(VariableNode variableNode) {
        throw new UnsupportedOperationException("unexpected variable: " + variableNode.getName());
    }

    @Override
    public T visit(ConstantNode constantNode) {
        throw new UnsupportedOperationException("unexpected constant: " + constantNode.getName());
    }
}
