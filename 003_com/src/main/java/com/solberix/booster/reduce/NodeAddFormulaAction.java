/*
 * Applied to every node of a tree, adds one FormulaValue for a formula target at its target index.
 * The calculator is built once in the constructor, with every variable typed as Double, and shared
 * by all the values it creates.
 */
package com.solberix.booster.reduce;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.summary.FormulaValue;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.constant.Type;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.engine.SpiderExpression;

class NodeAddFormulaAction implements NodeAction<Void> {
    private final ExpressionCalculator calculator;
    private final int index;

    NodeAddFormulaAction(String formula, int index) {
        calculator = Expressions.calculator(formula, key -> Type.Double, SpiderExpression.TYPE);
        this.index = index;
    }

    @Override
    public void actionPerform(Node node) {
        if (node.getSummaryContainer() == null) {
            // Nodes without summaries get an empty container first, so each visited node ends up
            // holding the formula slot.
            node.setSummaryContainer(new SummaryContainer());
        }
        FormulaValue value = new FormulaValue(calculator);
        node.getSummaryContainer().add(value, index);
    }
}
