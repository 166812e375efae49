/*
 * Carries a filter step's executor condition, held in a final field, to FDLFilterProcessor, which
 * passes it into its RecordFilter.
 */
package com.fr.dp.etl.operator.filter;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.etl.operator.ProcessEntity;

/**
 * 筛选的处理实体
 */
public class FilterProcessEntity implements ProcessEntity {
    private final DPExecutorCondition executorCondition;

    public FilterProcessEntity(DPExecutorCondition executorCondition) {
        this.executorCondition = executorCondition;
    }

    public DPExecutorCondition getExecutorCondition() {
        return executorCondition;
    }
}
