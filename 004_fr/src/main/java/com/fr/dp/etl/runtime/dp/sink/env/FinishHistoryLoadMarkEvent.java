/*
 * Immutable FINISH_HISTORY_LOAD event carrying an operator id; the sink and source coordinators
 * both pass it on without reading the id.
 */
package com.fr.dp.etl.runtime.dp.sink.env;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public class FinishHistoryLoadMarkEvent implements StreamOperatorEvent {

    private final String operatorId;

    public FinishHistoryLoadMarkEvent(String operatorId) {
        this.operatorId = operatorId;
    }

    @Override
    public Type getType() {
        return Type.FINISH_HISTORY_LOAD;
    }

    public String getOperatorId() {
        return operatorId;
    }
}
