package com.solberix.expression.impl.parse.visit;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;

/**
 * A visitor that answers a default value for every node kind a subclass does not handle.
 */
public abstract class AbstractDefaultValueFormulaNodeVisitor<T> implements FormulaParserVisitor<T> {

    private final T defaultValue;

    protected AbstractDefaultValueFormulaNodeVisitor(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public T visit(FunctionNode functionNode) {
        return defaultValue;
    }

    @Override
    public T visit(VariableNode variableNode) {
        return defaultValue;
    }

    @Override
    public T visit(ConstantNode constantNode) {
        return defaultValue;
    }
}
