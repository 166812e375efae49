/*
 * Rebuilds a parsed formula tree as a fresh tree of simple nodes, inlining parameter dimensions
 * along the way. Function nodes are copied and their children visited recursively, and constants
 * are copied. A variable that names a parameter is replaced by the node
 * ParamDimensionSelectVisitor makes for that dimension: either a key registered in the shared
 * selector, or, for a formula dimension, its own formula expanded the same way. Each function node
 * is checked against configured limits before its children are visited.
 */
package com.solberix.selector.helper.formula;

import com.solberix.config.SystemConfigManager;
import com.solberix.expression.api.Expression;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.SimpleConstantNode;
import com.solberix.expression.impl.parse.node.SimpleFunctionNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FormulaDimension;

import java.util.Map;

public class FormulaNodeParseVisitor implements FormulaParserVisitor<FormulaNode> {

    protected Map<String, Dimension> para;
    protected Expression expression;
    protected ParamDimensionSelector selector;
    /**
     * Counts every function node this instance has visited and is never decremented, so for
     * f(g(x), h(y)) it ends at 3. A nested formula parameter gets a new visitor with its own
     * count.
     */
    private int recursionCount;

    public FormulaNodeParseVisitor(Map<String, Dimension> para, ParamDimensionSelector selector, Expression expression) {
        this.para = para;
        this.expression = expression;
        this.selector = selector;
    }

    @Override
    public FormulaNode visit(FunctionNode functionNode) {
        int childrenSize = functionNode.getChildrenSize();
        recursionCount++;
        // Runs before the children are visited, so an over-limit node fails before any part of its
        // subtree is copied.
        formulaLimitCheck(childrenSize, recursionCount);

        SimpleFunctionNode simpleFunctionNode = new SimpleFunctionNode(functionNode.getName(), functionNode.getOperator());
        for (int i = 0; i < childrenSize; i++) {
            FormulaNode childNode = functionNode.getChildrenNode(i).accept(this);
            simpleFunctionNode.addChild(childNode);
        }
        return simpleFunctionNode;
    }

    @Override
    public FormulaNode visit(ConstantNode constantNode) {
        return new SimpleConstantNode(constantNode.getName(), constantNode.getConstant());
    }

    @Override
    public FormulaNode visit(VariableNode variableNode) {
        if (para.containsKey(variableNode.getName())) {
            Dimension dimension = para.get(variableNode.getName());
            //展开参数中的公式指标
            dimension = dimension.accept(new AbstractUpdateFormulaDimensionVisitor() {
                @Override
                public Dimension visit(FormulaDimension dimension) {
                    return FormulaParserFactory.getRollOutFormulaDimensionParser(dimension, expression)
                            .parse();
                }
            });
            return dimension.accept(new ParamDimensionSelectVisitor(selector, expression));
        } else {
            // A name not in para stays a plain variable with its original value.
            return new SimpleVariableNode(variableNode.getName(), variableNode.getValue());
        }
    }

    private void formulaLimitCheck(int childrenSize, int recursionCount) {
        int formulaParameterMaxLimit = SystemConfigManager.getSystemConfig().getFormulaParameterMaxLimit();
        int formulaComplexityLevelMaxLimit = SystemConfigManager.getSystemConfig().getFormulaComplexityLevelMaxLimit();

        // The comparisons are strict, so a count equal to the configured limit is accepted; with a
        // limit of 10, an eleventh argument throws.
        if (childrenSize > formulaParameterMaxLimit) {
            throw new IllegalArgumentException("current function parameter size is " + childrenSize + ", which exceeds the set upper limit " + formulaParameterMaxLimit);
        }

        if (recursionCount > formulaComplexityLevelMaxLimit) {
            throw new IllegalArgumentException("current function complexity level is " + recursionCount + ", which exceeds the set upper limit " + formulaComplexityLevelMaxLimit);
        }
    }
}
