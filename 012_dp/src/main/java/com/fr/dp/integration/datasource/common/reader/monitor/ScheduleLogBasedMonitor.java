/*
 * Reports a read-loop metric to a realtime log adapter at a fixed interval, from one daemon
 * scheduler thread named after the monitor. start creates the scheduler once and runs flush again
 * flushIntervalMS after each run ends. stop shuts the scheduler down and clears it, so a later
 * start can create a new one. Both methods are synchronized, so concurrent start calls create at
 * most one executor. flush can also be called directly, and it catches every exception, because a
 * scheduled task that throws would cancel all later runs.
 */
package com.fr.dp.integration.datasource.common.reader.monitor;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.log.DPLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Writes the read-loop metric of a real-time reader to the task log at a fixed interval, from its
 * own daemon thread, while the reader runs.
 */
public class ScheduleLogBasedMonitor {

    private final String name;

    private final String dbName;

    private final RealtimeLogAdapter logAdapter;

    private final LoopStepMetric metric;

    private final long flushIntervalMS;

    private ScheduledExecutorService executor;

    public ScheduleLogBasedMonitor(String name, RealtimeLogAdapter logAdapter, LoopStepMetric metric, long flushIntervalMS) {
        this(name, null, logAdapter, metric, flushIntervalMS);
    }

    public ScheduleLogBasedMonitor(String name, String dbName, RealtimeLogAdapter logAdapter, LoopStepMetric metric, long flushIntervalMS) {
        this.name = name;
        this.dbName = dbName;
        this.logAdapter = logAdapter;
        this.metric = metric;
        this.flushIntervalMS = flushIntervalMS;
    }

    public LoopStepMetric getMetric() {
        return metric;
    }

    public synchronized void start() {
        // A non-positive interval disables the monitor entirely, and a second start while it is
        // running does nothing.
        if (executor != null || flushIntervalMS <= 0) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(this::flush, flushIntervalMS, flushIntervalMS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            // shutdownNow interrupts a flush that is in progress; clearing the field lets the next
            // start build a fresh scheduler.
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Logs the metric of the window that just ended.
     */
    public void flush() {
        try {
            String report = metric.report();
            // With a db name the report is prefixed, e.g. dbName "sales" and report "r" give
            // "[sales] r"; without one, the report is logged as is.
            logAdapter.logSourceReadLoopMetric(dbName == null ? report : String.format("[%s] %s", dbName, report), metric.getLastMessageInstant());
        } catch (Exception e) {
            DPLogger.getLogger().warn("[{}] flush reader metric failed: {}", name, e.getMessage());
        }
    }
}
