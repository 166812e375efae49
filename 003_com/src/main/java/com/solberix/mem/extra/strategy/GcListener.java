/*
 * Passes each GcInfoMessage event, together with its Event, to the strategy's handle method. The
 * constructor rejects a null strategy, so on never calls through null.
 */
package com.solberix.mem.extra.strategy;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.event.Event;
import com.fr.event.Listener;

public class GcListener extends Listener<GcInfoMessage> {
    private GcMemStrategy gcMemStrategy;

    public GcListener(GcMemStrategy gcMemStrategy) {
        if (gcMemStrategy == null) {
            throw new IllegalArgumentException("gcMemStrategy null");
        }
        this.gcMemStrategy = gcMemStrategy;
    }

    @Override
    public void on(Event event, GcInfoMessage gcEventInfo) {
        gcMemStrategy.handle(event, gcEventInfo);
    }
}
