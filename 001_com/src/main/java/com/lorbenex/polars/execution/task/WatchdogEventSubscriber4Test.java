/*
 * Test subscriber that keeps, in public lists, every watchdog event it receives after the parent
 * has logged it.
 */
package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.core.bus.event.TaskWatchdogRunawayEvent;
import com.lorbenex.polars.core.bus.event.TaskWatchdogTimeoutEvent;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VisibleForTesting
public class WatchdogEventSubscriber4Test extends WatchdogEventLogSubscriber {

    private final Logger LOGGER = LoggerFactory.getLogger(WatchdogEventSubscriber4Test.class);

    /**
     * Copy-on-write lists let a test thread read the events while the delivering thread is still
     * appending.
     */
    public List<TaskWatchdogTimeoutEvent> timeoutEvents = new CopyOnWriteArrayList<>();
    public List<TaskWatchdogRunawayEvent> runawayEvents = new CopyOnWriteArrayList<>();

    @Override
    public String getName() {
        // Returns the runtime class's simple name, so this subscriber and any subclass get names
        // distinct from the parent's.
        return getClass().getSimpleName();
    }

    @Subscribe
    @Override
    public void handle(TaskWatchdogTimeoutEvent event) {
        // Timeout events are also printed to standard output before being logged and recorded.
        System.out.println("add timeout " + event.toString());
        super.handle(event);
        timeoutEvents.add(event);
    }


    @Subscribe
    @Override
    public void handle(TaskWatchdogRunawayEvent event) {
        super.handle(event);
        runawayEvents.add(event);
    }
}
