/*
 * Turns a StreamJobGraph into a StreamExecutionGraph and drives it through a StreamTaskManager
 * that shares this executor's runtime context. execute builds the graph and starts the tasks;
 * close stops them.
 */
package com.fr.dp.etl.runtime.dp;

import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeContext;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.StreamExecutionGraph;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.StreamExecutionGraphBuilder;
import com.fr.dp.etl.runtime.dp.tasks.StreamTaskManager;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobGraph;

/**
 * Desc: 为任务执行器
 *      1. 负责构建执行图, 并管理任务的执行
 *
 */
public class DPStreamJobExecutor {

    private final StreamJobGraph jobGraph;
    private final StreamTaskRuntimeContext runtimeContext;
    /**
     * Set only by execute, so it stays null until the job has been started.
     */
    private StreamTaskManager taskManager;

    public DPStreamJobExecutor(StreamJobGraph jobGraph, StreamTaskRuntimeContext context) {
        this.jobGraph = jobGraph;
        this.runtimeContext = context;
    }

    public StreamJobGraph getJobGraph() {
        return jobGraph;
    }

    /**
     * 启动
     */
    public void execute() {
        // 1. 构建执行图
        StreamExecutionGraph executionGraph = StreamExecutionGraphBuilder
                .build(this.jobGraph);

        // 2. 创建TaskManager, 并启动
        this.taskManager = new StreamTaskManager(executionGraph, this.runtimeContext);
        this.taskManager.start();
    }


    /**
     * 关闭
     */
    public void close() {
        // Makes close a no-op when execute was never called and no task manager exists.
        if (null != this.taskManager) {
            this.taskManager.close();
        }
    }
}
