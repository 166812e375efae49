package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.QueryStatement;

/**
 * Description: define the nodes.
 */
public interface ExecutionAspectPoints {

    /**
     * this is a start node of execution query statement command.
     *
     * @param statement query statement command
     * @return the modified statement command.
     */
    QueryStatement queryModule(QueryStatement statement);

    /**
     * this is a start node of execution data flow statement command.
     *
     * @param statement data flow statement command
     * @return the modified statement command.
     */
    DataFlowStatement dataFlowModule(DataFlowStatement statement);

    /**
     * the start result of the task.
     *
     * @param task task
     * @return result.
     */
    ExecutionTask submitTask(ExecutionTask task);

    /**
     * the start node of the etl task.
     *
     * @param etlExecutionTask task
     * @return etl task
     */
    ETLExecutionTask schedulerDataFlowTask(ETLExecutionTask etlExecutionTask);

}
