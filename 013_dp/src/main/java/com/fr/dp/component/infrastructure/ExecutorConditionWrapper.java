/*
 * Pairs a built executor condition with the target node id it routes to. Both are set once in the
 * constructor and only read afterwards.
 */
package com.fr.dp.component.infrastructure;

import com.fr.dp.condition.executor.DPExecutorCondition;

public class ExecutorConditionWrapper {
    private final DPExecutorCondition executorCondition;
    private final String toId;

    public ExecutorConditionWrapper(DPExecutorCondition executorCondition, String toId) {
        this.executorCondition = executorCondition;
        this.toId = toId;
    }

    public DPExecutorCondition getExecutorCondition() {
        return executorCondition;
    }

    public String getToId() {
        return toId;
    }
}
