/*
 * Gives out workers that submit execution stages to a TaskProgramManager, choosing the submit call
 * by exec type and by the stage's root operator factory. Capacity is looked up by type when a
 * worker is asked for: ETL uses heavy capacity, LAKE uses aurora capacity, and every other type
 * uses light capacity.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.factory.OutputOperatorFactory;
import com.lorbenex.polars.execution.task.program.TaskProgramManager;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * 在本地任务执行器上运行各执行单元。执行器对该类任务没有空闲线程时不分配worker，
 * 调度方稍后重试。以输出算子为根的单元（查询结果）按外部任务运行，其结果带有供调用方读取的数据管道
 */
public class SimpleWorkerManager implements WorkerManager {
    private final TaskProgramManager taskProgramManager;

    public SimpleWorkerManager(TaskProgramManager taskProgramManager) {
        this.taskProgramManager = taskProgramManager;
    }

    @Override
    public Optional<Worker> apply(String taskId, ExecType execType) {
        // Capacity is checked only here; the returned worker does not check it again when it later
        // runs a stage.
        if (available(execType) <= 0) {
            return Optional.empty();
        }
        if (execType == ExecType.LAKE) {
            return Optional.of((stage, stageContext) -> taskProgramManager.asyncExecuteAurora(stage.getStage(),
                    stage.create(stageContext), stageContext.getTxn(), stageContext.createContext()));
        }
        return Optional.of((stage, stageContext) -> {
            // Output stages go through outerExecute, whose result comes back directly, so it is
            // wrapped in an already completed future to match the asynchronous path.
            if (stage.getOperatorFactory() instanceof OutputOperatorFactory) {
                return CompletableFuture.completedFuture(taskProgramManager.outerExecute(stage.getStage(),
                        stage.create(stageContext), stageContext.getTxn(), stageContext.createContext()));
            }
            return taskProgramManager.asyncExecute(stage.getStage(),
                    stage.create(stageContext), stageContext.getTxn(), stageContext.createContext());
        });
    }

    private int available(ExecType execType) {
        switch (execType) {
            case ETL:
                return taskProgramManager.heavyAvailable();
            case LAKE:
                return taskProgramManager.auroraAvailable();
            default:
                return taskProgramManager.lightAvailable();
        }
    }
}
