/*
 * Builds a call node step by step: the constructor fixes the name and the optional operator, then
 * addChild appends arguments in call order, and getChildrenNode and getChildrenSize read them back
 * in that order.
 */
package com.solberix.expression.impl.parse.node;

import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;
import org.nfunk.jep.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * A function node whose arguments are added one by one.
 */
public class SimpleFunctionNode implements FunctionNode {

    private final String name;
    private final Operator operator;
    private final List<FormulaNode> children = new ArrayList<>();

    public SimpleFunctionNode(String name) {
        // Without an operator the node counts as a named function, so isOperator returns false.
        this(name, null);
    }

    public SimpleFunctionNode(String name, Operator operator) {
        this.name = name;
        this.operator = operator;
    }

    public void addChild(FormulaNode child) {
        children.add(child);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FormulaNode getChildrenNode(int index) {
        // The index follows insertion order; an out-of-range index throws from the list.
        return children.get(index);
    }

    @Override
    public int getChildrenSize() {
        return children.size();
    }

    @Override
    public boolean isOperator() {
        return operator != null;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public <T> T accept(FormulaNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Prints the name followed by the child list; for example, + with children a and 1 prints
        // as +[a, 1].
        return name + children;
    }
}
