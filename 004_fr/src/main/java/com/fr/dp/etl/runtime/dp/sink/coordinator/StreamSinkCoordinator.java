/*
 * Sink-side coordinator with no state of its own. It relays checkpoint-mark completion,
 * history-load completion and source checkpoint updates to the source coordinator through its
 * context. Its init, start and close methods do nothing.
 */
package com.fr.dp.etl.runtime.dp.sink.coordinator;

import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinator;
import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public class StreamSinkCoordinator implements StreamOperatorCoordinator {

    private final SinkCoordinatorContext context;

    public StreamSinkCoordinator(SinkCoordinatorContext context) {
        this.context = context;
    }


    @Override
    public void init() throws Exception {

    }

    @Override
    public synchronized void start() throws Exception {

    }

    @Override
    public void handleOperatorEvent(StreamOperatorEvent event) throws Exception {

        switch (event.getType()) {
            case FINISH_CHECKPOINT_MARK:
            case FINISH_HISTORY_LOAD:
            case UPDATE_SOURCE_CHECKPOINT:
                context.sendEventToSourceCoordinator(event);
                break;
            // Any other event type fails with IllegalStateException, so a new event kind must be
            // added to the relay cases first.
            default:
                throw new IllegalStateException("Unsupported event type: " + event.getType());
        }
    }

    @Override
    public synchronized void close() throws Exception {

    }
}
