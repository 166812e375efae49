/*
 * Handles top/bottom-N and compare-to-average filters with window functions whenever the table
 * supports it, and delegates the rewrite to WindowFunctionConditionProcessor. Unlike
 * DetailWindowTopConditionProcessorStrategy, it does not look at the context's analysis flag.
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
import com.solberix.selector.translator.window.WindowFunctionConditionProcessor;
import com.solberix.selector.translator.window.WindowFunctionHelper;

import java.util.List;
import java.util.function.Function;

public class WindowTopNConditionProcessor implements ConditionOptimizeProcessor {
    @Override
    public boolean match(Table table, List<com.solberix.selector.api.condition.Condition> conditions, ToTableContext context) {
        // The table capability is checked only after the list is found to contain such a filter.
        if (WindowFunctionHelper.hasTopNOrCompareAvgCondition(conditions)) {
            return WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(table);
        }
        return false;
    }

    @Override
    public BaseCriteria operator(List<com.solberix.selector.api.condition.Condition> conditions, BaseCriteriaBuilder builder, ToTableContext context,
                                 boolean needGroup, Function<Dimension, Projection> callback) {
        // Only the conditions, the builder and the callback reach the processor; context and
        // needGroup are not used here.
        return new WindowFunctionConditionProcessor(conditions, builder, callback).process();
    }
}
