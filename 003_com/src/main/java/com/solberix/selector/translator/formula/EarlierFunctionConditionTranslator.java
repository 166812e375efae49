/*
 * Handles operator nodes that have a direct child named EARLIER, compared without regard to case.
 * It builds an earlierCompare in which the EARLIER argument is always the first dimension.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.function.Function;
import java.util.stream.IntStream;

public class EarlierFunctionConditionTranslator extends AbstractFunctionNodeConditionTranslator {
    @Override
    public boolean accept(FunctionNode functionNode) {
        return isEarlierConditionFormula(functionNode);
    }

    /**
     * Only direct children are inspected, so an EARLIER nested deeper is not detected. A node that
     * is not an operator is never accepted.
     */
    private boolean isEarlierConditionFormula(FunctionNode functionNode) {
        if (functionNode.isOperator()) {
            return IntStream
                    .range(0, functionNode.getChildrenSize())
                    .anyMatch(i -> {
                        FormulaNode childNode = functionNode.getChildrenNode(i);
                        return "EARLIER".equalsIgnoreCase(childNode.getName());
                    });
        }
        return false;
    }

    @Override
    public Condition translate(FunctionNode functionNode, Function<FormulaNode, Dimension> dimensionFunction) {
        // Assumes exactly two operands. It also assumes the EARLIER operand is a FunctionNode
        // whose first child is the wrapped expression.
        FormulaNode leftNode = functionNode.getChildrenNode(0);
        FormulaNode rightNode = functionNode.getChildrenNode(1);
        if ("EARLIER".equalsIgnoreCase(leftNode.getName())) {
            Dimension earlierDimension = dimensionFunction.apply(((FunctionNode) leftNode).getChildrenNode(0));
            Dimension dimension = dimensionFunction.apply(rightNode);
            return BaseDimRestrictions.earlierCompare(earlierDimension,
                    getComparator(functionNode.getOperator().getName(), false), dimension, false);
        } else {
            // Here the EARLIER call is on the right. The comparator is reversed so the earlier
            // dimension can stay first: "x > EARLIER(y)" becomes earlierCompare(y, LESS, x).
            Dimension dimension = dimensionFunction.apply(leftNode);
            Dimension earlierDimension = dimensionFunction.apply(((FunctionNode) rightNode).getChildrenNode(0));
            return BaseDimRestrictions.earlierCompare(earlierDimension,
                    getComparator(functionNode.getOperator().getName(), true), dimension, false);
        }
    }
}
