package com.fr.dp.etl.datasource.dp.source;

import com.fr.dp.etl.datasource.source.StreamSourceEnumerateContext;
import com.fr.dp.etl.datasource.source.StreamSourceSplitEnumerator;
import com.fr.dp.etl.datasource.source.event.AddSplitEvent;

/**
 * Hands the one split to the first subtask that requests it; later requests get nothing, since
 * a change log can be read by only one reader.
 */
public class DPStreamSourceSplitEnumerator implements StreamSourceSplitEnumerator<DPStreamSourceSplit> {

    private final DPStreamSourceSplit split;
    private boolean assigned;

    public DPStreamSourceSplitEnumerator(DPStreamSourceSplit split) {
        this.split = split;
    }

    @Override
    public synchronized void handleSplitRequest(int subTaskId, StreamSourceEnumerateContext<DPStreamSourceSplit> context) {
        if (assigned) {
            return;
        }
        context.sendEventToSourceReader(subTaskId, new AddSplitEvent<>(split));
        assigned = true;
    }
}
