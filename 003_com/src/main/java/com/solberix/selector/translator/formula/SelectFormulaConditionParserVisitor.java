/*
 * Visits the root of a parsed formula and produces a condition. A constant or variable leaf is
 * resolved to a dimension and tested by its type. A function node goes through the translator
 * chain, which receives the same resolver for its children.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class SelectFormulaConditionParserVisitor implements FormulaNodeVisitor<Condition> {

    /**
     * Resolves formula nodes to dimensions; both paths use it.
     */
    private final Function<FormulaNode, Dimension> function;

    public SelectFormulaConditionParserVisitor(Function<FormulaNode, Dimension> function) {
        this.function = function;
    }

    @Override
    public Condition visit(ConstantNode constantNode) {
        // A numeric constant leaf, for example, is resolved and then becomes "not equal to 0".
        return getConditionMap(function.apply(constantNode));
    }

    @Override
    public Condition visit(VariableNode variableNode) {
        return getConditionMap(function.apply(variableNode));
    }

    @Override
    public Condition visit(FunctionNode functionNode) {
        // The node is passed on unresolved so that translators can inspect its operator and
        // children.
        return getConditionMap(functionNode);
    }

    @NotNull
    private Condition getConditionMap(FunctionNode functionNode) {
        return FunctionNodeConditionTranslators.translate(functionNode, function);
    }

    @NotNull
    private Condition getConditionMap(Dimension dimension) {
        return FunctionNodeConditionTranslators.translate(dimension);
    }
}
