/*
 * Base for conditions that combine child conditions. getConditionValue flattens the children's
 * values in order and recurses through nested groups, so an AND of two value comparisons yields
 * the first comparison's source and target followed by the second's.
 */
package com.fr.dp.condition.executor;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑判断
 */
public abstract class AbstractLogicCondition implements DPExecutorCondition {

    private final List<DPExecutorCondition> conditions;

    public AbstractLogicCondition(List<DPExecutorCondition> conditions) {
        this.conditions = conditions;
    }

    public List<DPExecutorCondition> getConditions() {
        return conditions;
    }

    @Override
    public List<ConditionExecutorValue> getConditionValue() {
        List<ConditionExecutorValue> result = new ArrayList<>();
        conditions.forEach(condition -> {
            result.addAll(condition.getConditionValue());
        });
        return result;
    }
}
