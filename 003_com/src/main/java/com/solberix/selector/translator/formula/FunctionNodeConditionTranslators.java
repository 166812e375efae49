package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * 公式-> 条件 转换器，按顺序遍历条件翻译器，由第一个能处理的翻译器处理，都不能处理时用默认翻译器。
 *
 * @see DefaultFunctionNodeConditionTranslator
 * @see EarlierFunctionConditionTranslator
 * @see CompareConstantConditionTranslator
 */
public class FunctionNodeConditionTranslators {

    /**
     * Filled once when the class loads and never changed afterwards, so the order below is fixed.
     */
    private static final List<FunctionNodeConditionTranslator> translators = new ArrayList<>();

    static {
        // 顺序很重要，EARLIER 翻译器必须放在最前面
        translators.add(new EarlierFunctionConditionTranslator());
        // "EARLIER(x) > 5" would also pass this translator's one-constant check. Putting EARLIER
        // first makes such nodes become earlier comparisons.
        translators.add(new CompareConstantConditionTranslator());
    }

    public static Condition translate(FunctionNode formulaNode, Function<FormulaNode, Dimension> dimensionFunction) {
        for (FunctionNodeConditionTranslator translator : translators) {
            if (translator.accept(formulaNode)) {
                return translator.translate(formulaNode, dimensionFunction);
            }
        }
        // A new default translator is created on every fallback; it keeps no state.
        return new DefaultFunctionNodeConditionTranslator().translate(formulaNode, dimensionFunction);
    }

    /**
     * Skips the chain and goes straight to the type-based truth test, for inputs that are already
     * dimensions.
     */
    public static Condition translate(Dimension dimension) {
        return new DefaultFunctionNodeConditionTranslator().translate(dimension);
    }
}
