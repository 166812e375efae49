/*
 * Adds the four scheduling methods to the traceable wrapper, with the same skip-if-already-wrapped
 * rule, before calling the delegate. The same ScheduledExecutorService is passed to the
 * superclass, so submit, execute, invoke and lifecycle calls use the inherited methods and reach
 * the same pool that the schedule calls here use.
 */
package com.fr.trace;

import com.fr.common.annotations.Open;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.skywalking.apm.toolkit.trace.CallableWrapper;
import org.apache.skywalking.apm.toolkit.trace.RunnableWrapper;
import org.jetbrains.annotations.NotNull;

@Open
public class TraceableScheduleExecutorServiceWrapper extends TraceableExecutorServiceWrapper implements ScheduledExecutorService {
    /**
     * The same object as the superclass delegate; it is kept here with its scheduled type because
     * the inherited field is private and typed as a plain ExecutorService.
     */
    private final ScheduledExecutorService scheduledExecutorService;

    public TraceableScheduleExecutorServiceWrapper(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        this.scheduledExecutorService = scheduledExecutorService;
    }

    @NotNull
    @Override
    public ScheduledFuture<?> schedule(@NotNull Runnable command, long delay, @NotNull TimeUnit unit) {
        return scheduledExecutorService.schedule(command instanceof RunnableWrapper ? command : RunnableWrapper.of(command), delay, unit);
    }

    @NotNull
    @Override
    public <V> ScheduledFuture<V> schedule(@NotNull Callable<V> callable, long delay, @NotNull TimeUnit unit) {
        return scheduledExecutorService.schedule(callable instanceof CallableWrapper ? callable : CallableWrapper.of(callable), delay, unit);
    }

    @NotNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(@NotNull Runnable command, long initialDelay, long period, @NotNull TimeUnit unit) {
        // The wrapper is made once, so that single wrapped instance is the one run at every
        // period.
        return scheduledExecutorService.scheduleAtFixedRate(command instanceof RunnableWrapper ? command : RunnableWrapper.of(command), initialDelay, period, unit);
    }

    @NotNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(@NotNull Runnable command, long initialDelay, long delay, @NotNull TimeUnit unit) {
        return scheduledExecutorService.scheduleWithFixedDelay(command instanceof RunnableWrapper ? command : RunnableWrapper.of(command), initialDelay, delay, unit);
    }
}
