package com.solberix.expression.impl.parse.node;

import org.nfunk.jep.Operator;

/**
 * A function call or operator application with its argument nodes.
 */
public interface FunctionNode extends FormulaNode {

    FormulaNode getChildrenNode(int index);

    int getChildrenSize();

    /**
     * True for operators such as +, == or &amp;&amp;, false for named functions.
     */
    boolean isOperator();

    /**
     * The operator, or null for named functions.
     */
    Operator getOperator();
}
