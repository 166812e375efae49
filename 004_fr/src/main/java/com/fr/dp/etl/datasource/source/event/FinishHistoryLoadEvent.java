/*
 * Event with no payload; its only content is its FINISH_HISTORY_LOAD type.
 */
package com.fr.dp.etl.datasource.source.event;

import com.fr.dp.etl.datasource.source.SourceEvent;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;

public class FinishHistoryLoadEvent<Split extends StreamSourceSplit> implements SourceEvent {
    @Override
    public Type getType() {
        return Type.FINISH_HISTORY_LOAD;
    }
}
