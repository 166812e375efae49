/*
 * Runs a daemon thread that polls each watched context manager and raises a timeout event for a
 * pending context whose last shouldStop call is older than the timeout. The loop drops managers
 * that report closed, measures elapsed ticker nanos against the timeout, and remembers the
 * previous round's reports so an overdue context raises one event per continuous overdue stretch.
 * start launches the loop, close interrupts and joins it, and subclasses can hook into
 * afterEachCheck and afterExit.
 */
package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.ContextManager;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Ticker;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开启一个Daemon线程，检查每个ContextManager中pending的context，
 * 若距上次调用shouldStop方法已超出timeout，发出超时事件
 *
 */
public class TaskWatchdogService implements Runnable, Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskWatchdogService.class);

    private final Duration timeout;

    private final Duration pollInterval;

    private final Ticker nanoTicker;

    private Thread thread = null;

    /**
     * Copy-on-write list: watch may add from other threads while the loop iterates, and the loop
     * may remove closed managers inside its own iteration because each iterator reads a fixed
     * snapshot.
     */
    private List<ContextManager> contextManagersToWatch = new CopyOnWriteArrayList<>();

    public TaskWatchdogService(Duration timeout, Duration pollInterval) {
        this(timeout, pollInterval, Ticker.systemTicker());
    }

    public TaskWatchdogService(Duration timeout, Duration pollInterval, Ticker nanoTicker) {
        this.pollInterval = pollInterval;
        this.timeout = timeout;
        this.nanoTicker = nanoTicker;
    }

    /**
     * 供外部设置需要监督的{@code ContextManager}
     *
     * @param manager 需要监督的ContextManager
     */
    public void watch(ContextManager manager) {
        contextManagersToWatch.add(manager);
    }

    public void start() {
        Thread t = new Thread(this);
        t.setName("task-watchdog");
        t.setDaemon(true);
        t.start();
        thread = t;
    }

    @SuppressWarnings("squid:S2189")
    @Override
    public void run() {
        List<Context> previousReported = new ArrayList<>();
        List<Context> currentReported = new ArrayList<>();
        try {
            while (true) {
                Iterator<ContextManager> iterator = contextManagersToWatch.iterator();
                while (iterator.hasNext()) {
                    ContextManager next = iterator.next();
                    if (next.closed()) {
                        contextManagersToWatch.remove(next);
                        continue;
                    }
                    Set<Context> pendingContexts = next.getPendingContexts();
                    for (Context pendingContext : pendingContexts) {
                        long invokeNanoTime = pendingContext.getLastShouldStopMethodInvokeNanoTime();
                        // Zero means shouldStop has not been called yet for this context, so there
                        // is no start time to measure from and it is skipped.
                        if (invokeNanoTime == 0) {
                            continue;
                        }
                        // Example: with a 10 s timeout and the last call 12 s of ticker time ago,
                        // elapsed is 12 s, which exceeds the timeout, so the context is reported.
                        Duration elapsed = Duration.ofNanos(nanoTicker.read() - invokeNanoTime);
                        if (elapsed.compareTo(timeout) > 0) {
                            currentReported.add(pendingContext);
                            // Only a context that was not overdue in the previous round raises an
                            // event; if shouldStop is called again and the context later goes
                            // overdue once more, it raises a new one.
                            if (!previousReported.contains(pendingContext)) {
                                Events.taskWatchdogTimeoutEvent(pendingContext, elapsed, timeout);
                            }
                        }
                    }
                }
                previousReported.clear();
                previousReported.addAll(currentReported);
                currentReported.clear();
                afterEachCheck();
                try {
                    // An interrupt from close ends the loop here; if it arrives during a check,
                    // the pending interrupt flag makes this sleep throw at once.
                    Thread.sleep(pollInterval.toMillis());
                } catch (InterruptedException e) {
                    LOGGER.info("Task watch dog was interrupted.");
                    afterExit(e);
                    return;
                }
            }
        } catch (Throwable e) {
            // Any error escaping the loop ends the thread for good; it is logged and turned into a
            // runaway event before the exit hook runs.
            LOGGER.error("Task watch dog RAN AWAY!", e);
            // 抛出的任何异常或error都需要告警
            // hook
            Events.taskWatchdogRunawayEvent(e);
            afterExit(e);
        }
    }

    protected void afterEachCheck() {
        // do nothing
    }

    protected void afterExit(@Nullable Throwable cause) {
        // do nothing
    }

    @Override
    public void close() throws IOException {
        Thread t = thread;
        thread = null;
        contextManagersToWatch.clear();
        if (t != null) {
            t.interrupt();
            if (t.isAlive()) {
                try {
                    // Waits until the watchdog thread has exited, so no event is raised by it
                    // after close returns.
                    t.join();
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt flag before failing, since throwing
                    // InterruptedException from join clears it.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @VisibleForTesting
    Thread getThreadInternal() {
        return thread;
    }

}
