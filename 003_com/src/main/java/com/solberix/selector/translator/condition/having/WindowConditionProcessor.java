/*
 * Sends a condition list that contains at least one table-calculation window condition to
 * TabCalFilterProcessor, together with the builder, the grouping flag and the dimension callback.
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
import com.solberix.selector.translator.tabcal.TabCalFilterProcessor;
import com.solberix.selector.translator.tabcal.TabCalHelper;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.function.Function;

public class WindowConditionProcessor implements ConditionOptimizeProcessor {
    @Override
    public boolean match(Table table, List<com.solberix.selector.api.condition.Condition> conditions, ToTableContext context) {
        // A null or empty list never matches. One window condition is enough, and the other
        // conditions are still passed on with it.
        if (CollectionUtils.isNotEmpty(conditions)) {
            return conditions.stream().anyMatch(TabCalHelper::isWindowCondition);
        }
        return false;
    }

    @Override
    public BaseCriteria operator(List<com.solberix.selector.api.condition.Condition> conditions, BaseCriteriaBuilder builder, ToTableContext context,
                                 boolean needGroup, Function<Dimension, Projection> callback) {
        // The list is not split: the processor gets every condition.
        return new TabCalFilterProcessor(builder, conditions, needGroup, callback).process();
    }
}
