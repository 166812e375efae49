/*
 * Runs an execution stage in its own context and returns a future for the task result.
 */
package com.lorbenex.polars.execution;

import java.util.concurrent.Future;

/**
 * Description: 张量的worker类
 **/
public interface Worker{

	Future<TaskExecutorResult> run(ExecutionStage stage,ExecutionStageContext stageContext);

}
