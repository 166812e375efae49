/*
 * Fallback translator that accepts any node. It resolves the whole node to one dimension and turns
 * it into a truth test chosen by the dimension's type.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class DefaultFunctionNodeConditionTranslator implements FunctionNodeConditionTranslator {

    @Override
    public boolean accept(FunctionNode functionNode) {
        // Because it accepts everything, it must never be placed ahead of other translators.
        // FunctionNodeConditionTranslators calls it only after its list is exhausted.
        return true;
    }

    @Override
    public Condition translate(FunctionNode functionNode, Function<FormulaNode, Dimension> dimensionFunction) {
        // The node as a whole is resolved, not its children, so the entire expression becomes the
        // tested value.
        return translate(dimensionFunction.apply(functionNode));
    }

    @NotNull
    public Condition translate(Dimension dimension) {
        return createConditionByFormulaType(dimension);
    }

    private Condition createConditionByFormulaType(Dimension dimension) {
        return FormulaConditionParseHelper.createConditionByFormulaType(dimension);
    }
}
