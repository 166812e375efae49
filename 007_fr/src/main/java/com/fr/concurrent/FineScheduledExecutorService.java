/*
 * Adds the scheduling methods to FineExecutorService by forwarding each one unchanged to the
 * wrapped ScheduledExecutorService, while the plain executor methods come from the superclass.
 */
package com.fr.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

class FineScheduledExecutorService extends FineExecutorService implements ScheduledExecutorService {

    /**
     * Same object passed to the superclass, kept here with its scheduled type so the four schedule
     * calls reach it without a cast.
     */
    private final ScheduledExecutorService executorService;

    FineScheduledExecutorService(ScheduledExecutorService executorService, String groupId) {
        super(executorService, groupId);
        this.executorService = executorService;
    }

    FineScheduledExecutorService(ScheduledExecutorService executorService) {
        super(executorService);
        this.executorService = executorService;
    }

    @NotNull
    @Override
    public ScheduledFuture<?> schedule(@NotNull Runnable runnable, long l, @NotNull TimeUnit timeUnit) {
        // Futures come straight from the wrapped scheduler, with no registry bookkeeping per task.
        return executorService.schedule(runnable, l, timeUnit);
    }

    @NotNull
    @Override
    public <V> ScheduledFuture<V> schedule(@NotNull Callable<V> callable, long l, @NotNull TimeUnit timeUnit) {
        return executorService.schedule(callable, l, timeUnit);
    }

    @NotNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(@NotNull Runnable runnable, long l, long l1, @NotNull TimeUnit timeUnit) {
        // Periodic tasks keep repeating until the future is cancelled, a run throws, or the
        // wrapped scheduler terminates.
        return executorService.scheduleAtFixedRate(runnable, l, l1, timeUnit);
    }

    @NotNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(@NotNull Runnable runnable, long l, long l1, @NotNull TimeUnit timeUnit) {
        return executorService.scheduleWithFixedDelay(runnable, l, l1, timeUnit);
    }
}
