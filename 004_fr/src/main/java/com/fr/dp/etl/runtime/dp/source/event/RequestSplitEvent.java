/*
 * REQUEST_SPLIT event naming the task that asks for a split; the source coordinator passes the id
 * to the enumerator and records it.
 */
package com.fr.dp.etl.runtime.dp.source.event;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public class RequestSplitEvent implements StreamOperatorEvent {

    private final int taskId;

    public RequestSplitEvent(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public Type getType() {
        return Type.REQUEST_SPLIT;
    }

    public int getTaskId() {
        return taskId;
    }

}
