/*
 * Gives a sink operator a narrow view of its coordinator context. Dirty-data handling, statistics
 * and error reporting pass straight through, while source offsets are held here. A caller stores
 * offsets with updateSourceOffset and later calls reportSourceOffset to send them to the
 * coordinator as a checkpoint update event.
 */
package com.fr.dp.etl.common.operators.context;

import com.fr.dp.etl.common.coordinator.StreamDirtyDataHandler;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.runtime.dp.sink.coordinator.SinkCoordinatorContext;
import com.fr.dp.etl.runtime.dp.sink.env.UpdateSourceCheckpointEvent;

import java.util.Map;

public class SinkOperatorContext {
    private final SinkCoordinatorContext sinkCoordinatorContext;
    /**
     * Holds the map most recently given to updateSourceOffset, by reference. It is not cleared
     * after reporting, so each report resends the same map until it is replaced.
     */
    private Map sourceOffsets;
    /**
     * 算子id
     */
    private String operatorId;

    public SinkOperatorContext(SinkCoordinatorContext sinkCoordinatorContext) {
        this.sinkCoordinatorContext = sinkCoordinatorContext;
    }

    public StreamDirtyDataHandler getDirtyDataHandler() {
        return sinkCoordinatorContext.getDirtyDataHandler();
    }

    public void onWriterError(Exception e) {
        sinkCoordinatorContext.onTaskError(e);
    }

    public StreamStatisticInfoCollector getStreamStatisticInfoCollector() {
        return sinkCoordinatorContext.getStatisticInfoCollector();
    }

    public void reportSourceOffset() {
        // Nothing is sent until offsets have been set, or while the map is empty.
        if (sourceOffsets != null && !sourceOffsets.isEmpty()) {
            sinkCoordinatorContext.sendEventToCoordinator(new UpdateSourceCheckpointEvent(sourceOffsets));
        }
    }

    public void updateSourceOffset(Map sourceOffsets) {
        this.sourceOffsets = sourceOffsets;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
}
