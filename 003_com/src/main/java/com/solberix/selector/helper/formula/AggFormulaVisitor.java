/*
 * Reports whether a parsed formula contains aggregation by walking its nodes. Constants never do,
 * variables do when aggParam accepts their name, and functions do when aggFunction accepts their
 * name or any of their arguments does.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.selector.DefineHelper;

import java.util.function.Function;

public class AggFormulaVisitor implements FormulaParserVisitor<Boolean> {
    private Function<String, Boolean> aggFunction;
    private Function<String, Boolean> aggParam;

    public AggFormulaVisitor(Function<String, Boolean> aggFunction, Function<String, Boolean> aggParam) {
        this.aggParam = aggParam;
        this.aggFunction = aggFunction;
    }

    @Override
    public Boolean visit(ConstantNode constantNode) {
        return false;
    }

    @Override
    public Boolean visit(FunctionNode functionNode) {
        // Define functions count as non-aggregating, and their arguments are not inspected.
        if (DefineHelper.hasDefineFunction(functionNode.getName())) {
            return false;
        }
        int childrenSize = functionNode.getChildrenSize();
        boolean childAgg = false;
        for (int i = 0; i < childrenSize; i++) {
            FormulaNode childrenNode = functionNode.getChildrenNode(i);
            // Short-circuits, so once one argument reports aggregation, later arguments are not
            // visited. For example, SUM(x) with aggFunction true for SUM gives true whatever x is.
            childAgg = childAgg || childrenNode.accept(this);
        }
        return aggFunction.apply(functionNode.getName()) || childAgg;
    }

    @Override
    public Boolean visit(VariableNode variableNode) {
        return aggParam.apply(variableNode.getName());
    }
}
