/*
 * Handles a binary comparison operator where exactly one operand is a constant. It turns the
 * comparison into a compare condition between a dimension and that constant. The constant always
 * ends up on the right, and the operator is reversed when it was written on the left.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.Arrays;
import java.util.function.Function;

public class CompareConstantConditionTranslator extends AbstractFunctionNodeConditionTranslator {

    /**
     * Every entry here has a case in getComparator, so an accepted operator never reaches its
     * default throw.
     */
    private static final String[] supportCompare = {EQUALS, EQUALS2, GREATER, GREATER_OR_EQUALS, LESS, LESS_OR_EQUALS, NOT_EQUALS};

    @Override
    public boolean accept(FunctionNode functionNode) {
        // The child count is checked before oneConstantChild, which reads children 0 and 1.
        return functionNode.isOperator() &&
                Arrays.asList(supportCompare).contains(functionNode.getOperator().getName())
                && functionNode.getChildrenSize() == 2
                && oneConstantChild(functionNode);
    }

    private boolean oneConstantChild(FunctionNode functionNode) {

        FormulaNode firstChild = functionNode.getChildrenNode(0);
        FormulaNode secondChild = functionNode.getChildrenNode(1);

        // Exclusive or: "a > 3" passes, while "a > b" and "1 > 2" are rejected and fall through to
        // later translators or the default.
        return isConstant(firstChild) ^ isConstant(secondChild);
    }

    private boolean isConstant(FormulaNode firstChild) {
        return firstChild instanceof ConstantNode;
    }

    @Override
    public Condition translate(FunctionNode functionNode, Function<FormulaNode, Dimension> dimensionFunction) {
        FormulaNode firstChild = functionNode.getChildrenNode(0);
        FormulaNode secondChild = functionNode.getChildrenNode(1);

        // Constant on the left: "3 < price" becomes price GREATER 3.
        if (isConstant(firstChild)) {
            Dimension secondDimension = dimensionFunction.apply(secondChild);
            Object constant = ((ConstantNode) firstChild).getConstant();
            Comparator comparator = getComparator(functionNode.getOperator().getName(), true);
            return BaseDimRestrictions.compare(secondDimension, comparator, constant, false);
        }
        if (isConstant(secondChild)) {
            Dimension firstDimension = dimensionFunction.apply(firstChild);
            Object constant = ((ConstantNode) secondChild).getConstant();
            Comparator comparator = getComparator(functionNode.getOperator().getName(), false);
            return BaseDimRestrictions.compare(firstDimension, comparator, constant, false);
        }
        // Only reached when translate is called on a node that accept would reject.
        throw new UnsupportedOperationException("[CompareConstantConditionTranslator]} formulaNode has no constant child !");
    }
}
