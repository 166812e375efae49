/*
 * Rewrites a criteria's condition list in order, replacing each top-level condition with the
 * result of a ConditionTransformVisitor whose helper queries see only the conditions before it,
 * already rewritten. Combined conditions are rebuilt with the same operator after each child is
 * rewritten. The input criteria is not modified; a new one is built from it with the new list.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.model.DataModel;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 约束条件转换
 * 目前支持两种：CompareAvgCondition和TopBottomNCondition
 * CompareAvgCondition：会转成CompareCondition
 * TopBottomNCondition：A.top(10) --> A >= {第10个值}
 */
public class ConditionTransformer implements Function<BaseCriteria, BaseCriteria> {

    private Function<BaseCriteria, DataModel> queryFunc;

    public ConditionTransformer(Function<BaseCriteria, DataModel> queryFunc) {
        this.queryFunc = queryFunc;
    }

    @Override
    public BaseCriteria apply(BaseCriteria criteria) {
        // With no conditions the same criteria object is returned.
        if (CollectionUtils.isEmpty(criteria.getConditions())) {
            return criteria;
        }
        // A mutable copy, because positions are replaced in place while iterating by index.
        List<Condition> conditions = new ArrayList<>(criteria.getConditions());
        IntStream.range(0, conditions.size()).forEach(index -> {
            Condition transformedCondition = transform(conditions.get(index), (condition, conditionIndex) -> {
                // subList(0, index) is a view of earlier, already replaced entries, so the top-n
                // for condition 2 is computed under rewritten conditions 0 and 1.
                return condition.accept(new ConditionTransformVisitor(queryFunc, criteria.getEntity(), conditions.subList(0, index)));
            }, index);
            updateConditions(conditions, index, transformedCondition);
        });
        return new BaseCriteriaBuilder(criteria).setConditions(conditions).build();
    }

    private void updateConditions(List<Condition> conditions, int index, Condition transformedCondition) {
        // Remove then add at the same index keeps size and order, replacing just one slot.
        conditions.remove(index);
        conditions.add(index, transformedCondition);
    }

    /**
     * conditionIndex is passed to transformFunc unchanged, so every single condition nested in a
     * combined condition gets its top-level index.
     */
    private Condition transform(Condition condition, BiFunction<SingleCondition, Integer, Condition> transformFunc, final int conditionIndex) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {
                List<Condition> newConditions = condition.getConditions().stream()
                        .map(c -> c.accept(this))
                        .collect(Collectors.toList());
                return new CombinedCondition(newConditions, condition.getOperator());
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return transformFunc.apply(condition, conditionIndex);
            }
        });
    }
}
