/*
 * Builds the dimension for a window function call. Rank-type names go to the rank parser factory
 * and every other window name goes to the general window parser. Both receive the same context,
 * converted from the formula context.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.formula.window.RankFunctionNodeParserFactory;
import com.solberix.selector.helper.formula.window.WindowFunctionNodeParserFactory;

import java.util.Map;

public class WindowDimensionCreator {

    public Dimension create(FunctionNode node, Map<String, Dimension> param, FormulaNodeContext context){
        if(AnalysisFunctionManager.isWindowRankFunction(node.getName())){
            return RankFunctionNodeParserFactory.parse(node, convertContext(param, context));
        }
        return WindowFunctionNodeParserFactory.parse(node, convertContext(param, context));
    }

    /**
     * Copies the checker, field sources, condition getter, key map and expression from the formula
     * context, along with the given parameter map; the condition getter is passed on as the
     * context holds it.
     */
    private DimensionFunctionNodeContext convertContext(Map<String, Dimension> param, FormulaNodeContext context) {
        return new DimensionFunctionNodeContext()
                .setChecker(context.getChecker())
                .setParams(param)
                .setFieldSourceDimensions(context.getAvailableWindowDimensions())
                .setConditionGetter(context.getConditionGetter())
                .setKeyIdMap(context.getKeyIdMap())
                .setExpression(context.getExpression());
    }
}
