/*
 * Builds, for each configured condition item in input order, an executor condition through
 * ConditionConfCreator and pairs it with the id of the node the item leads to. The result list
 * matches the input one to one.
 */
package com.fr.dp.component.infrastructure;

import com.fr.dp.component.domain.entities.entity.DPConditionItem;
import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;

import java.util.ArrayList;
import java.util.List;

public class ConditionItemCreator {
    /**
     * An empty input gives an empty list, while a null list throws when the loop starts.
     */
    public static List<ExecutorConditionWrapper> create(List<DPConditionItem> conditionItems) {
        List<ExecutorConditionWrapper> conditionWrappers = new ArrayList<>();
        for (DPConditionItem conditionItem : conditionItems) {
            DPConditionEntity conditionEntity = conditionItem.getConditionEntity();
            DPExecutorCondition executorCondition = ConditionConfCreator.buildExecutorCondition(conditionEntity);
            conditionWrappers.add(new ExecutorConditionWrapper(executorCondition, conditionItem.getNextNodeId()));
        }
        return conditionWrappers;
    }
}
