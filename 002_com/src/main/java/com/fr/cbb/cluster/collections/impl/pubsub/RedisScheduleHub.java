package com.fr.cbb.cluster.collections.impl.pubsub;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared timer of the Redis tools (lock renewal and similar delayed tasks). Daemon threads, so it
 * never keeps the JVM alive; cancelled tasks are removed from the queue at once.
 */
public enum RedisScheduleHub {

    INSTANCE;

    private static final int POOL_SIZE = 2;

    private final ScheduledThreadPoolExecutor executor;

    RedisScheduleHub() {
        AtomicInteger counter = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = Executors.defaultThreadFactory().newThread(runnable);
            thread.setName("cbb-redis-schedule-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        executor = new ScheduledThreadPoolExecutor(POOL_SIZE, factory);
        executor.setRemoveOnCancelPolicy(true);
    }

    /**
     * Runs the task once after the delay.
     */
    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }

    /**
     * Runs the task repeatedly with a fixed delay between runs.
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return executor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }
}
