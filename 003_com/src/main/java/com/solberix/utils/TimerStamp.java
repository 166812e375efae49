package com.solberix.utils;

/**
 * Measures the time since it was created.
 */
public class TimerStamp {

    private final long start = System.currentTimeMillis();

    /**
     * Milliseconds since creation.
     */
    public long calDuration() {
        return System.currentTimeMillis() - start;
    }

    /**
     * Milliseconds since creation, the same as calDuration.
     */
    public long getDuration() {
        return calDuration();
    }

    /**
     * The creation time, in epoch milliseconds.
     */
    public long getTime() {
        return start;
    }
}
