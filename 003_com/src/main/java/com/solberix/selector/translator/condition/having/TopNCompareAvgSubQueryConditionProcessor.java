/*
 * Converts conditions through ConditionHelper's top-N and compare-to-average transform for Spider
 * Spark dialects, when the system configuration enables SQL updates. match checks only the dialect
 * and that setting, not the conditions themselves. operator puts the converted list into the
 * HAVING conditions for grouped queries and into the plain conditions otherwise.
 */
package com.solberix.selector.translator.condition.having;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class TopNCompareAvgSubQueryConditionProcessor implements ConditionOptimizeProcessor{
    @Override
    public boolean match(Table table, List<Condition> conditions, ToTableContext context) {
        return DirectDialectUtils.isSpiderSparkDialect(context.getDialect()) && SystemConfigManager.getSystemConfig().getUpdateUseSql();
    }

    @Override
    public BaseCriteria operator(List<Condition> conditions, BaseCriteriaBuilder builder, ToTableContext context, boolean needGroup, Function<Dimension, Projection> callback) {
        List<com.solberix.api.criterion.condition.Condition> havingConditions = buildConditions(conditions, callback, builder);

        // An empty or null input gives an empty list, which is still passed to the builder.
        return needGroup ? builder.setHavingConditions(havingConditions).build()
                : builder.setConditions(havingConditions).build();
    }

    @NotNull
    protected List<com.solberix.api.criterion.condition.Condition> buildConditions(List<Condition> conditions, Function<Dimension, Projection> callback, BaseCriteriaBuilder builder) {
        List<com.solberix.api.criterion.condition.Condition> newConditions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            for (Condition condition : conditions) {
                // The builder is rebuilt for each condition, so every conversion sees its current
                // state; results keep the input order.
                com.solberix.api.criterion.condition.Condition newCondition = ConditionHelper.convertHavingConditionTransformTopNCompareAvg(condition, callback, builder.build());
                newConditions.add(newCondition);
            }
        }
        return newConditions;
    }
}
