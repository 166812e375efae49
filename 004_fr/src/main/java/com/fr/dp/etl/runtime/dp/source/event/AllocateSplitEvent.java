/*
 * ALLOCATE_SPLIT event wrapping one split; SourceCoordinatorContext builds it from an enumerator's
 * ADD_SPLIT event and sends it to a single task.
 */
package com.fr.dp.etl.runtime.dp.source.event;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;

public class AllocateSplitEvent<Split extends StreamSourceSplit> implements StreamOperatorEvent {

    private final Split split;

    public AllocateSplitEvent(Split split) {
        this.split = split;
    }

    public Split getSplit() {
        return split;
    }

    @Override
    public Type getType() {
        return Type.ALLOCATE_SPLIT;
    }
}
