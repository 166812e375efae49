/*
 * Hosts a source coordinator as a task. init initializes it, invoke starts it on the task's own
 * thread, operator events are passed to handleOperatorEvent, and close shuts it down. Errors while
 * handling an event or closing are logged and not rethrown, so the caller continues.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;
import com.fr.dp.etl.runtime.dp.source.coordinator.StreamSourceCoordinator;
import com.fr.dp.log.DPLogger;

import java.io.IOException;

public class SourceCoordinatorTask<Split extends StreamSourceSplit> extends StreamTask {

    private final StreamSourceCoordinator<Split> coordinator;

    private String taskName;

    public SourceCoordinatorTask(int taskId, StreamSourceCoordinator<Split> coordinator) {
        super(taskId);
        this.coordinator = coordinator;
    }

    @Override
    public StreamTaskType getTaskType() {
        return StreamTaskType.SOURCE_COORDINATOR;
    }

    @Override
    protected void init() throws Exception {
        // Runs inside StreamTaskExecutor.doStart, which initializes every task before starting any
        // task thread.
        coordinator.init();
    }

    @Override
    public void invoke() throws Exception {
        coordinator.start();
    }

    @Override
    public void dispatchOperatorEvent(StreamOperatorEvent event){
        try {
            coordinator.handleOperatorEvent(event);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Source Coordinator handle event type:[%s] failed", event.getType()), e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            DPLogger.getLogger().info(String.format("Shutting down the stream computing task[%s]", getTaskName()));
            coordinator.close();
        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
