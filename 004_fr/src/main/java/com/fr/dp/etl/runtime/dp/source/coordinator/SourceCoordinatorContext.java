/*
 * Gives a source's split enumerator and the source coordinator one way to reach the runtime.
 * Enumerator events aimed at a task id are turned into runtime operator events, and other events
 * are routed by task type through the sub-task gateway. Logging, error reporting and checkpoint
 * updates pass straight to the wrapped context or checkpoint handler. It keeps only the two
 * references given to the constructor.
 */
package com.fr.dp.etl.runtime.dp.source.coordinator;

import com.fr.dp.etl.common.coordinator.StreamCheckpointHandler;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContext;
import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.datasource.source.SourceEvent;
import com.fr.dp.etl.datasource.source.StreamSourceEnumerateContext;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;
import com.fr.dp.etl.datasource.source.event.AddCheckpointMarkEvent;
import com.fr.dp.etl.datasource.source.event.AddSplitEvent;
import com.fr.dp.etl.runtime.dp.source.event.AllocateSplitEvent;
import com.fr.dp.etl.runtime.dp.source.event.TriggerCheckpointMarkEvent;
import com.fr.dp.etl.runtime.dp.tasks.StreamTaskType;
import com.fr.dp.monitor.log.message.LogLevel;

import java.util.Map;

public class SourceCoordinatorContext<Split extends StreamSourceSplit> implements StreamSourceEnumerateContext<Split> {

    private final StreamOperatorCoordinatorContext context;
    private final StreamCheckpointHandler streamCheckpointHandler;


    public SourceCoordinatorContext(StreamOperatorCoordinatorContext context, StreamCheckpointHandler streamCheckpointHandler) {
        this.context = context;
        this.streamCheckpointHandler = streamCheckpointHandler;
    }


    /**
     * Maps enumerator events to runtime events. ADD_SPLIT becomes an AllocateSplitEvent wrapping
     * the same split, and ADD_CHECKPOINT_MARK becomes a TriggerCheckpointMarkEvent with the same
     * id. Each is sent to the single task taskId, and the casts assume the type tag matches the
     * event class.
     */
    @Override
    public void sendEventToSourceReader(int taskId, SourceEvent event) {
        switch (event.getType()) {
            case ADD_SPLIT:
                context.getSubTaskGateway().sendEventToTask(
                        new AllocateSplitEvent<>(((AddSplitEvent) event).getSplit()), taskId);
                break;
            case ADD_CHECKPOINT_MARK:
                context.getSubTaskGateway().sendEventToTask(
                        new TriggerCheckpointMarkEvent(((AddCheckpointMarkEvent) event).getId()), taskId);
                break;
            default:
                // Any other source event type is rejected, with the event's text as the message.
                throw new UnsupportedOperationException(event.toString());
        }
    }

    /**
     * Type-based overload for events that carry no task id; it targets the source task type rather
     * than one task.
     */
    public void sendEventToSourceReader(StreamOperatorEvent event) {
        context.getSubTaskGateway().sendEventToTaskByType(event, StreamTaskType.SOURCE);
    }

    public void sendEventToCoordinator(StreamOperatorEvent event) {
        context.getSubTaskGateway().sendEventToTaskByType(event, StreamTaskType.SOURCE_COORDINATOR);
    }

    public void onTaskRunningError(Exception exception) {
        context.onTaskRunningError(exception);
    }

    public void log(String message, LogLevel logLevel) {
        context.log(message, logLevel);
    }

    public void logPrepare(String message) {
        context.logPrepare(message);
    }

    public void updateCheckPoint(String readMode, String operatorId, Map<String, Object> savePoint) {
        streamCheckpointHandler.updateCheckPoint(readMode, operatorId, savePoint);
    }

    public void updateCheckpointPeriod(String readMode, String operatorId, String period) {
        streamCheckpointHandler.updateCheckpointPeriod(readMode, operatorId, period);
    }
}
