/*
 * Holds the listeners waiting on one cache build for a block node, and passes the build's single
 * result to each of them when fireEvent runs.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import com.solberix.adapt.cache.etl.cache.api.EventListener;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class CacheEvent {
    /**
     * Copy-on-write, so fireEvent can iterate while another thread adds a listener; a listener
     * added during that iteration is not called in that pass.
     */
    final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final BlockNodeMeta eventId;

    public CacheEvent(BlockNodeMeta eventId) {
        this.eventId = eventId;
    }

    public BlockNodeMeta getEventId() {
        return eventId;
    }

    public void addListener(EventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        FineLoggerFactory.getLogger().debug("add cache {} event listener ", eventId.getBlockName());
        listeners.add(listener);
    }

    public void fireEvent(CacheEventResult message) {
        for (EventListener listener : listeners) {
            listener.onEventTriggered(message);
        }
    }
}
