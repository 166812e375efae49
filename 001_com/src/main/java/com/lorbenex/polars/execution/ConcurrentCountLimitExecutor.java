/*
 * Caps how many tasks may be queued or running on a shared executor service at once. submit
 * reserves slots for a whole batch through an atomic counter and rolls the reservation back if the
 * cap would be reached. Each wrapped task frees its slot when it ends. Runner builds on this: it
 * falls back to running a refused batch on the caller's thread, collects the futures it gets, and
 * lets callers await or close them.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentCountLimitExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConcurrentCountLimitExecutor.class);
    private final ExecutorService inner;
    /**
     * Once set by stop, every later submit fails its argument check.
     */
    private volatile boolean stopped = false;
    private final int limit;
    /**
     * Counts tasks that hold a slot: it rises when a batch is accepted and falls as each task
     * finishes, even if the task throws.
     */
    private final AtomicInteger submitted = new AtomicInteger(0);

    public ConcurrentCountLimitExecutor(ExecutorService inner, int limit) {
        this.inner = inner;
        this.limit = limit;
    }

    /**
     * Submits one task as a batch of one; the future is null when the batch is refused.
     */
    public Pair<Boolean, Future> submit(Runnable task) {
        Pair<Boolean, List<Future>> submit = submit(ImmutableList.of(task));
        return Pair.create(submit.getKey(), submit.getValue() == null ? null : submit.getValue().get(0));
    }

    /**
     * Returns true with one future per task in order, or false with a null list; a refused batch
     * is never partly submitted.
     */
    public synchronized Pair<Boolean, List<Future>> submit(List<Runnable> tasks) {
        Preconditions.checkArgument(!stopped);
        int size = tasks.size();
        // The test is strict: with a limit of 4 and 2 tasks in flight, a batch of 2 makes 4, is
        // not below 4, and is refused.
        if (submitted.addAndGet(size) < limit) {
            List<Future> futures = new ArrayList<>();
            for (Runnable task : tasks) {
                Runnable cmd = () -> {
                    try {
                        task.run();
                    } finally {
                        // Freeing the slot in finally keeps the counter correct when the task
                        // throws.
                        submitted.decrementAndGet();
                    }
                };
                futures.add(inner.submit(cmd));
            }
            return Pair.create(true, futures);
        } else {
            // Undoes the earlier reservation so that a refused batch leaves the count unchanged.
            submitted.addAndGet(-size);
            return Pair.create(false, null);
        }
    }

    public ConcurrentLimitTaskRunner createRunner() {
        return new Runner(this);
    }

    public synchronized void stop() {
        stopped = true;
    }

    /**
     * Task runner bound to one executor; its list of futures grows with each accepted batch and is
     * only read by await and close.
     */
    private static class Runner implements ConcurrentLimitTaskRunner {
        ConcurrentCountLimitExecutor executor;
        private List<Future> results;
        /**
         * Checked inside each wrapped task, so a task that has not started yet by the time close
         * runs is skipped with a warning instead of running.
         */
        private volatile boolean closed = false;

        private Runner(ConcurrentCountLimitExecutor executor) {
            this.executor = executor;
            this.results = new ArrayList<>();
        }

        @Override
        public synchronized void tryRunAsync(List<Runnable> tasks) {
            Preconditions.checkArgument(!closed);
            List<Runnable> runTasks = new ArrayList<>();
            for (Runnable task : tasks) {
                runTasks.add(() -> {
                    if (!closed) {
                        task.run();
                    } else {
                        LOGGER.warn("concurrent executor already stopped, task need not run");
                    }
                });
            }
            Pair<Boolean, List<Future>> submit = executor.submit(runTasks);
            if (submit.getKey()) {
                results.addAll(submit.getValue());
            } else {
                runTasks.forEach(Runnable::run);
            }
        }

        @Override
        public synchronized void await() {
            Preconditions.checkArgument(!closed);
            for (Future result : results) {
                try {
                    result.get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    PolarsThrowableUtils.unwrapErrorCodeExceptionAndThrow(e);
                    throw new IllegalStateException(e);
                }
            }
        }


        @Override
        public synchronized void close() {
            closed = true;
            for (Future result : results) {
                try {
                    result.get(Constants.TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    LOGGER.error("wait concurrent execute {} ms finish failed", Constants.TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS, e);
                } catch (Exception ex) {
                    LOGGER.error("wait concurrent with error !", ex);
                }
            }
        }
    }
}
