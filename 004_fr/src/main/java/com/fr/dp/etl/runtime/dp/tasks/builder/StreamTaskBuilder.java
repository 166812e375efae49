/*
 * Contract for turning one execution-graph job vertex into the runtime tasks that run it, with ids
 * drawn from the builder context.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import com.fr.dp.etl.runtime.dp.execution.executiongraph.ExecutionJobVertex;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;

import java.util.List;

public interface StreamTaskBuilder {
    
    /**
     * 生成Task
     * @param executionJobVertex executionGraph图节点
     */
    List<StreamTask> buildTasks(ExecutionJobVertex executionJobVertex, TaskBuilderContext context);
}
