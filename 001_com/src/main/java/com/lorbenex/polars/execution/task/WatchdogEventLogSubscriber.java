/*
 * Event bus subscriber that writes watchdog timeout events to the log as warnings and runaway
 * events as errors with their throwable.
 */
package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.TaskWatchdogRunawayEvent;
import com.lorbenex.polars.core.bus.event.TaskWatchdogTimeoutEvent;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatchdogEventLogSubscriber implements Subscriber {

    private static final Logger LOGGER = LoggerFactory.getLogger(WatchdogEventLogSubscriber.class);

    @Override
    public String getName() {
        return "watchdog_log_observer";
    }

    @Override
    @Subscribe
    public void handle(TaskWatchdogTimeoutEvent event) {
        LOGGER.warn("WatchdogEventReportSubscriber received timeout event, taskName={}, timeout={}", event.getContext().getTask().getName(), event.getTimeout());
    }

    @Override
    @Subscribe
    public void handle(TaskWatchdogRunawayEvent event) {
        // Passing the throwable as the last argument with no placeholder left for it makes the
        // logger print its stack trace.
        LOGGER.error("WatchdogEventReportSubscriber received runaway event", event.getThrowable());
    }
}
