/*
 * Gives stream tasks an in-memory environment in which every callback forwards to one
 * StreamTaskRuntimeContext. Tasks are registered with an InMemoryTaskGateway created with the env,
 * and that same gateway is returned as the sub-task gateway. The failure listener, log provider,
 * dirty-data collector, statistics collector and checkpoint handler are each built on request as a
 * thin adapter over the context and hold no state of their own, so all job state lives in the
 * context.
 */
package com.fr.dp.etl.runtime.dp.env;

import com.fr.dp.etl.common.coordinator.InMemoryTaskGateway;
import com.fr.dp.etl.common.coordinator.StreamCheckpointHandler;
import com.fr.dp.etl.common.coordinator.StreamDirtyDataHandler;
import com.fr.dp.etl.common.coordinator.StreamLogProvider;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.common.coordinator.SubTaskGateway;
import com.fr.dp.etl.common.coordinator.TaskFailedListener;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;
import com.fr.dp.monitor.log.message.LogLevel;

import java.util.Map;

public class SimpleInMemoryStreamRuntimeEnv implements StreamTaskRuntimeEnv {

    private final StreamTaskRuntimeContext runtimeContext;
    private final InMemoryTaskGateway subTaskGateway;

    public SimpleInMemoryStreamRuntimeEnv(StreamTaskRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
        // One gateway per env, so every caller of getSubTaskGateway on this env sees the tasks
        // passed to registerTask.
        this.subTaskGateway = new InMemoryTaskGateway();
    }

    @Override
    public SubTaskGateway getSubTaskGateway() {
        return this.subTaskGateway;
    }

    @Override
    public void registerTask(StreamTask task) {
        subTaskGateway.registerTask(task);
    }

    @Override
    public StreamTaskRuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    @Override
    public TaskFailedListener getTaskFailedListener() {
        // The close function is fetched when a failure arrives, not when the listener is made, so
        // a function set later through setCloseFunction still applies; it receives the work id and
        // the exception.
        return (e) -> this.runtimeContext.getCloseFunction().accept(runtimeContext.getWorkId(), e);
    }

    @Override
    public StreamLogProvider getStreamLogProvider() {
        return new StreamLogProvider() {
            @Override
            public void log(String message, LogLevel logLevel) {
                // Both log kinds go to the context unchanged: plain messages with their level,
                // prepare messages without one.
                SimpleInMemoryStreamRuntimeEnv.this.runtimeContext.logForStreamTask(message, logLevel);
            }

            @Override
            public void logPrepare(String message) {
                SimpleInMemoryStreamRuntimeEnv.this.runtimeContext.logForStreamTaskPrepare(message);
            }
        };
    }

    @Override
    public StreamDirtyDataHandler getDirtyDataCollector() {
        // Each dirty-data item goes straight to collectorDirtyData on the context.
        return this.runtimeContext::collectorDirtyData;
    }

    @Override
    public StreamStatisticInfoCollector getStatisticInfoCollector() {
        return this.runtimeContext::updateStatisticInfo;
    }

    @Override
    public StreamCheckpointHandler getCheckpointHandler() {
        // Both checkpoint updates pass the read mode and operator id through to the context
        // unchanged.
        return new StreamCheckpointHandler() {
            @Override
            public void updateCheckPoint(String readMode, String operatorId, Map<String, Object> savePoint) {
                SimpleInMemoryStreamRuntimeEnv.this.runtimeContext.updateCheckPoint(readMode, operatorId, savePoint);
            }

            @Override
            public void updateCheckpointPeriod(String readMode, String operatorId, String period) {
                SimpleInMemoryStreamRuntimeEnv.this.runtimeContext.updateCheckPointPeriod(readMode, operatorId, period);
            }
        };
    }
}
