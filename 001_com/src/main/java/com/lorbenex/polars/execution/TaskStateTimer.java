package com.lorbenex.polars.execution;

import com.lorbenex.polars.report.common.base.Ticker;

import java.time.Duration;
import java.util.Objects;

/**
 * Records when a task enters each phase (queued, waiting for resources, planning, starting,
 * running, ended) and reports how long each phase lasted. A phase still in progress lasts until
 * now.
 */
public class TaskStateTimer {
    private final Ticker ticker;
    private final long createNanos;

    private volatile long queueNanos;
    private volatile long resourceWaitingNanos;
    private volatile long planningNanos;
    private volatile long startingNanos;
    private volatile long runningNanos;
    private volatile long endNanos;

    public TaskStateTimer(Ticker ticker) {
        this.ticker = Objects.requireNonNull(ticker, "ticker is null");
        this.createNanos = tick();
    }

    private long tick() {
        // never 0, which marks a phase not reached
        long now = ticker.read();
        return now == 0 ? 1 : now;
    }

    public void beginQueue() {
        queueNanos = tick();
    }

    public void beginWaitingForResources() {
        resourceWaitingNanos = tick();
    }

    public void beginPlanning() {
        planningNanos = tick();
    }

    public void beginStarting() {
        startingNanos = tick();
    }

    public void beginRunning() {
        runningNanos = tick();
    }

    /**
     * Only the first call counts.
     */
    public void endTask() {
        if (endNanos == 0) {
            endNanos = tick();
        }
    }

    public Duration getQueuedTime() {
        return phase(queueNanos, resourceWaitingNanos, planningNanos, startingNanos, runningNanos);
    }

    public Duration getResourceWaitingTime() {
        return phase(resourceWaitingNanos, planningNanos, startingNanos, runningNanos);
    }

    public Duration getPlanningTime() {
        return phase(planningNanos, startingNanos, runningNanos);
    }

    public Duration getStartingTime() {
        return phase(startingNanos, runningNanos);
    }

    public Duration getRunningTime() {
        return phase(runningNanos);
    }

    /**
     * Time from the end of the last phase reached to the end of the task; zero while the task runs.
     */
    public Duration getFinishingTime() {
        long end = endNanos;
        if (end == 0) {
            return Duration.ZERO;
        }
        long lastPhase = Math.max(Math.max(queueNanos, resourceWaitingNanos), Math.max(Math.max(planningNanos, startingNanos), runningNanos));
        if (lastPhase == 0 || runningNanos != 0) {
            return Duration.ZERO;
        }
        return Duration.ofNanos(end - lastPhase);
    }

    /**
     * From creation to the end of the task, or to now.
     */
    public Duration getExecutionTime() {
        long end = endNanos != 0 ? endNanos : tick();
        return Duration.ofNanos(Math.max(0, end - createNanos));
    }

    /**
     * From start to the first of the later phases reached, else to the end, else to now; zero when
     * the phase was never entered.
     */
    private Duration phase(long start, long... laterPhases) {
        if (start == 0) {
            return Duration.ZERO;
        }
        long end = 0;
        for (long later : laterPhases) {
            if (later != 0 && later >= start) {
                end = later;
                break;
            }
        }
        if (end == 0) {
            end = endNanos != 0 ? endNanos : tick();
        }
        return Duration.ofNanos(Math.max(0, end - start));
    }

    public String simpleInfo() {
        return "queued=" + getQueuedTime().toMillis() + "ms"
                + ", resourceWaiting=" + getResourceWaitingTime().toMillis() + "ms"
                + ", planning=" + getPlanningTime().toMillis() + "ms"
                + ", starting=" + getStartingTime().toMillis() + "ms"
                + ", running=" + getRunningTime().toMillis() + "ms"
                + ", finishing=" + getFinishingTime().toMillis() + "ms"
                + ", execution=" + getExecutionTime().toMillis() + "ms";
    }

    @Override
    public String toString() {
        return simpleInfo();
    }
}
