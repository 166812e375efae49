/*
 * Holds what a sink-side coordinator needs. A shared operator coordinator context routes events by
 * task type and reports running errors. A dirty-data handler and a statistics collector are only
 * stored and returned. Every send goes through the context's sub-task gateway, so that gateway
 * must exist when a send method is called.
 */
package com.fr.dp.etl.runtime.dp.sink.coordinator;

import com.fr.dp.etl.common.coordinator.StreamDirtyDataHandler;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContext;
import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.runtime.dp.tasks.StreamTaskType;

public class SinkCoordinatorContext {

    private final StreamOperatorCoordinatorContext context;
    private final StreamDirtyDataHandler dirtyDataHandler;
    private final StreamStatisticInfoCollector statisticInfoCollector;


    public SinkCoordinatorContext(StreamOperatorCoordinatorContext context, StreamDirtyDataHandler dirtyDataHandler,
                                  StreamStatisticInfoCollector statisticInfoCollector) {
        this.context = context;
        this.dirtyDataHandler = dirtyDataHandler;
        this.statisticInfoCollector = statisticInfoCollector;
    }


    /**
     * Addresses the event by task type rather than by task id, so the caller needs no id.
     * StreamSinkCoordinator itself uses only the source-coordinator route below.
     */
    public void sendEventToCoordinator(StreamOperatorEvent event) {
        context.getSubTaskGateway().sendEventToTaskByType(event, StreamTaskType.SINK_COORDINATOR);
    }

    public void sendEventToSourceCoordinator(StreamOperatorEvent event) {
        context.getSubTaskGateway().sendEventToTaskByType(event, StreamTaskType.SOURCE_COORDINATOR);
    }

    public void onTaskError(Exception exception) {
        context.onTaskRunningError(exception);
    }

    public StreamDirtyDataHandler getDirtyDataHandler() {
        return dirtyDataHandler;
    }

    public StreamStatisticInfoCollector getStatisticInfoCollector() {
        return statisticInfoCollector;
    }
}
