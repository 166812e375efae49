/*
 * Turns condition-model conditions into criteria conditions one by one and sets them on the given
 * builder without any rewriting. Its match always returns false, so ConditionOptimizeManager never
 * selects it by matching and only returns it as the fallback. Subclasses can reuse
 * buildConditions.
 */
package com.solberix.selector.translator.condition.having;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * 默认的过滤条件转换器，无任何处理
 */
public class DefaultConditionProcessor implements ConditionOptimizeProcessor {
    @Override
    public boolean match(Table table, List<Condition> strategy, ToTableContext context) {
        return false;
    }

    @Override
    public BaseCriteria operator(List<Condition> havingConditions, BaseCriteriaBuilder criteriaBuilder, ToTableContext context,
                                 boolean isAnalysisTable, Function<Dimension, Projection> function) {

        List<com.solberix.api.criterion.condition.Condition> newConditions = buildConditions(havingConditions, function);
        // The flag decides where the converted list goes: into the having conditions for an
        // analysis table, and into the plain conditions otherwise.
        return isAnalysisTable ? criteriaBuilder.setHavingConditions(newConditions).build() :
                criteriaBuilder.setConditions(newConditions).build();
    }

    @NotNull
    protected List<com.solberix.api.criterion.condition.Condition> buildConditions(List<Condition> havingConditions, Function<Dimension, Projection> function) {
        List<com.solberix.api.criterion.condition.Condition> newConditions = new ArrayList<>();
        // An empty input produces an empty list, and operator still sets that list on the builder.
        if (CollectionUtils.isNotEmpty(havingConditions)) {
            for (Condition havingCondition : havingConditions) {
                // Each condition is converted through the given dimension-to-projection function,
                // and the output keeps the input order one to one.
                com.solberix.api.criterion.condition.Condition condition = ConditionHelper.convertHavingCondition(havingCondition, function);
                newConditions.add(condition);
            }
        }
        return newConditions;
    }
}
