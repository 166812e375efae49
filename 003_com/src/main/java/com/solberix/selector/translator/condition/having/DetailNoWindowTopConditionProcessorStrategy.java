/*
 * Matches non-analysis translations whose conditions include a top-N or compare-average condition,
 * on a table for which WindowFunctionHelper.topNCompareAvgConditionByWindowFunction answers false.
 * It then hands those conditions to a new DetailNoWindowTopConditionProcessor.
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

public class DetailNoWindowTopConditionProcessorStrategy implements ConditionOptimizeProcessor {
    @Override
    public boolean match(Table table, List<Condition> conditions, ToTableContext context) {

        boolean hasTopOrCompareAvg = WindowFunctionHelper.hasTopNOrCompareAvgCondition(conditions);
        // The condition scan runs first, and a context that reports isAnalysis rejects the match
        // regardless of the table.
        if (!hasTopOrCompareAvg || context.isAnalysis()) {
            return false;
        }
        return !WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(table);
    }

    @Override
    public BaseCriteria operator(List<Condition> strategy, BaseCriteriaBuilder criteriaBuilder, ToTableContext context,
                                 boolean isAnalysisTable, Function<Dimension, Projection> function) {
        // The builder is built here without these conditions, which are passed separately to the
        // processor.
        BaseCriteria baseCriteria = criteriaBuilder.build();
        return new DetailNoWindowTopConditionProcessor(baseCriteria, function, context).process(strategy);
    }
}
