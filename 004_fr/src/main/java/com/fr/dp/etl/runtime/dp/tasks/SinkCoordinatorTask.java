/*
 * Hosts a sink coordinator as a task: invoke starts it on the task's own thread, operator events
 * are forwarded to it, and close shuts it down. init does nothing here, so any setup is left to
 * the coordinator's start. Failures while handling an event or closing are logged and not
 * rethrown, so the caller carries on.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.runtime.dp.sink.coordinator.StreamSinkCoordinator;
import com.fr.dp.log.DPLogger;

import java.io.IOException;

public class SinkCoordinatorTask extends StreamTask {

    private final StreamSinkCoordinator coordinator;

    private String taskName;

    public SinkCoordinatorTask(int taskId, StreamSinkCoordinator coordinator) {
        super(taskId);
        this.coordinator = coordinator;
    }

    @Override
    public StreamTaskType getTaskType() {
        return StreamTaskType.SINK_COORDINATOR;
    }

    @Override
    protected void init() throws Exception {

    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void invoke() throws Exception {
        // Whether this returns at once or keeps the task thread busy depends entirely on the
        // coordinator's start.
        this.coordinator.start();
    }

    @Override
    public void dispatchOperatorEvent(StreamOperatorEvent event) {
        try {
            coordinator.handleOperatorEvent(event);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Sink Coordinator handle event type:[%s] failed", event.getType()), e);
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
}
