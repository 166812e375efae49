/*
 * Contract for one strategy that turns a formula function node into a condition.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.function.Function;

/**
 * 把公式节点翻译成条件，accept 判断能否处理该节点
 */
public interface FunctionNodeConditionTranslator {

    /**
     * Must return true only for nodes that translate can handle.
     */
    boolean accept(FunctionNode functionNode);

    /**
     * dimensionFunction resolves a sub-node of the formula to the dimension it stands for.
     */
    Condition translate(FunctionNode functionNode, Function<FormulaNode, Dimension> dimensionFunction);
}
