/*
 * Implements Bus by handing every call to an AsyncEventBus that runs on the event executors from
 * ExecutorManager. Posting, registering and unregistering are each a single delegation with no
 * extra state or checks.
 */
package com.lorbenex.polars.core.bus;

import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.report.common.eventbus.AsyncEventBus;
import com.lorbenex.polars.report.common.eventbus.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiniCooper implements Bus {

    private static final Logger LOGGER = LoggerFactory.getLogger(MiniCooper.class);

    private final EventBus async;

    /**
     * The executors are fetched once, when the bus is constructed, which for EventCenter happens
     * when that class initializes.
     */
    public MiniCooper() {
        async = new AsyncEventBus(ExecutorManager.INSTANCE.getEventExecutors());
    }


    @Override
    public void post(Event event) {
        async.post(event);

    }

    @Override
    public void unregister(Subscriber subscriber) {
        async.unregister(subscriber);
    }

    @Override
    public void register(Subscriber subscriber) {
        async.register(subscriber);
    }
}
