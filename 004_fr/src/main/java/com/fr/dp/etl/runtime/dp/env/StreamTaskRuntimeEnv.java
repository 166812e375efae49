/*
 * Environment shared by the tasks of one job: a gateway and registration for sub-tasks, the
 * runtime context, and handlers for failure, logging, dirty data, statistics and checkpoints.
 * SimpleInMemoryStreamRuntimeEnv implements each of these by forwarding to the context.
 */
package com.fr.dp.etl.runtime.dp.env;

import com.fr.dp.etl.common.coordinator.StreamCheckpointHandler;
import com.fr.dp.etl.common.coordinator.StreamDirtyDataHandler;
import com.fr.dp.etl.common.coordinator.StreamLogProvider;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.common.coordinator.SubTaskGateway;
import com.fr.dp.etl.common.coordinator.TaskFailedListener;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;

/**
 * Desc:
 * 1.同一个Job 的Task （大部分）通信，比如数据传输、错误提交、子任务状态同步等
 * 2.Stream Job 周期与外部交互，比如Checkpoint提交
 *
 *
 * 为Task运行时环境 + 整个Job运行时环境实现
 */
public interface StreamTaskRuntimeEnv {

    SubTaskGateway getSubTaskGateway();

    /**
     * In the in-memory implementation, registered tasks become reachable through the sub-task
     * gateway.
     */
    void registerTask(StreamTask task);

    StreamTaskRuntimeContext getRuntimeContext();

    TaskFailedListener getTaskFailedListener();

    StreamLogProvider getStreamLogProvider();

    StreamDirtyDataHandler getDirtyDataCollector();

    StreamStatisticInfoCollector getStatisticInfoCollector();

    StreamCheckpointHandler getCheckpointHandler();
}
