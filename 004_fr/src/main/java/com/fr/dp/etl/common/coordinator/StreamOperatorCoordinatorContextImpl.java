/*
 * Implements the coordinator context purely by delegation: the gateway is handed back as given,
 * failures go to the TaskFailedListener, and both log calls go to the StreamLogProvider. It keeps
 * no state beyond these three references, so its behavior rests wholly on what the constructor
 * receives.
 */
package com.fr.dp.etl.common.coordinator;

import com.fr.dp.monitor.log.message.LogLevel;

public class StreamOperatorCoordinatorContextImpl implements StreamOperatorCoordinatorContext {

    private final SubTaskGateway gateway;

    private final TaskFailedListener taskFailedListener;

    private final StreamLogProvider logProvider;

    public StreamOperatorCoordinatorContextImpl(SubTaskGateway gateway,
                                                TaskFailedListener taskFailedListener,
                                                StreamLogProvider logProvider) {
        this.gateway = gateway;
        this.taskFailedListener = taskFailedListener;
        this.logProvider = logProvider;
    }

    @Override
    public SubTaskGateway getSubTaskGateway() {
        return gateway;
    }

    @Override
    public void onTaskRunningError(Exception exception) {
        // The exception is passed on unwrapped, and the listener decides what happens next.
        this.taskFailedListener.onTaskFailed(exception);
    }

    @Override
    public void log(String starter, LogLevel level) {
        this.logProvider.log(starter, level);
    }

    @Override
    public void logPrepare(String starter) {
        this.logProvider.logPrepare(starter);
    }
}
