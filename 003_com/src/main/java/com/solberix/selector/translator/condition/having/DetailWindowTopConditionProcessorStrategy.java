/*
 * Picks the detail window processor for top/bottom-N or compare-to-average filters outside
 * analysis mode, provided the table supports them through window functions, and hands it the built
 * criteria.
 */
package com.solberix.selector.translator.condition.having;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.window.WindowFunctionHelper;

import java.util.List;
import java.util.function.Function;

public class DetailWindowTopConditionProcessorStrategy implements ConditionOptimizeProcessor {
    @Override
    public boolean match(Table table, List<com.solberix.selector.api.condition.Condition> conditions, ToTableContext context) {
        // Analysis contexts never match, and the table capability check runs only after both of
        // the other checks pass.
        if (WindowFunctionHelper.hasTopNOrCompareAvgCondition(conditions) &&
                //目前有window function并且window查询的dialect支持，就支持预览topN
                !context.isAnalysis()) {
            return WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(table);
        }
        return false;
    }

    @Override
    public BaseCriteria operator(List<com.solberix.selector.api.condition.Condition> conditions, BaseCriteriaBuilder builder, ToTableContext context, boolean needGroup,
                                 Function<Dimension, Projection> callback) {
        // The builder is built once here; the processor works on that snapshot and returns new
        // criteria.
        return new DetailWindowTopConditionProcessor(builder.build(), callback, context).process(conditions);
    }
}
