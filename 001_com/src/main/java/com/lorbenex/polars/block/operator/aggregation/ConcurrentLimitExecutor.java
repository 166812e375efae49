/*
 * Caps how many of one caller's tasks run on a shared executor at once. running counts the slots
 * in use: submit reserves one atomically, and the wrapped task frees it in a finally block. The
 * futures list collects pool handles, which await and close drain under the object lock. closed is
 * volatile, so pool threads see it when a queued task starts.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.utils.Constants;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the tasks of one caller on a shared pool, at most as many at a time as the pool has threads;
 * a task submitted while that many are in flight runs on the calling thread. await waits for the
 * tasks submitted since the last await.
 */
public class ConcurrentLimitExecutor implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConcurrentLimitExecutor.class);

    private final ExecutorService inner;
    private final int limit;
    private final AtomicInteger running = new AtomicInteger(0);
    private final List<Future<?>> futures = new ArrayList<>();
    private volatile boolean closed = false;

    public ConcurrentLimitExecutor(ExecutorService inner) {
        this.inner = inner;
        int threads = inner instanceof ThreadPoolExecutor
                ? ((ThreadPoolExecutor) inner).getMaximumPoolSize()
                : Runtime.getRuntime().availableProcessors();
        // The limit is the pool's maximum size capped at the processor count, with a floor of 1; a
        // pool of 64 on 8 processors gives 8.
        this.limit = Math.max(1, Math.min(threads, Runtime.getRuntime().availableProcessors()));
    }

    public void submit(Runnable task) {
        if (closed) {
            throw new IllegalStateException("concurrent executor already closed");
        }
        // Incrementing before checking reserves the slot atomically, so two submitters cannot both
        // take the last one.
        if (running.incrementAndGet() <= limit) {
            Future<?> future = inner.submit(() -> {
                try {
                    // A task still queued when close runs only frees its slot.
                    if (!closed) {
                        task.run();
                    }
                } finally {
                    running.decrementAndGet();
                }
            });
            synchronized (this) {
                futures.add(future);
            }
        } else {
            // The reservation is undone before the task runs inline, and any exception from it
            // reaches the caller directly.
            running.decrementAndGet();
            task.run();
        }
    }

    public void await() {
        List<Future<?>> waiting;
        synchronized (this) {
            // The list is copied and cleared under the lock, so tasks submitted during the wait
            // belong to the next await.
            waiting = new ArrayList<>(futures);
            futures.clear();
        }
        for (Future<?> future : waiting) {
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            } catch (Exception e) {
                // A task failure arrives wrapped in ExecutionException. It goes to the unwrap
                // helper first and is wrapped in IllegalStateException if the helper returns.
                PolarsThrowableUtils.unwrapErrorCodeExceptionAndThrow(e);
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Queued tasks skip their work; each started one is waited for a bounded time.
     */
    @Override
    public void close() {
        List<Future<?>> waiting;
        synchronized (this) {
            // closed is set before the wait, so tasks that have not started yet skip their work
            // while close waits.
            closed = true;
            waiting = new ArrayList<>(futures);
            futures.clear();
        }
        for (Future<?> future : waiting) {
            try {
                // Timeouts and failures are only logged, so close does not throw because of a
                // task.
                future.get(Constants.TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                LOGGER.error("wait concurrent execute {} ms finish failed", Constants.TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS, e);
            } catch (Exception e) {
                LOGGER.error("wait concurrent with error !", e);
            }
        }
    }
}
