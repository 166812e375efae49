/*
 * Measures elapsed wall-clock milliseconds from a start mark and logs them.
 */
package com.solberix.adapt.record.impl;

import com.fr.log.FineLoggerFactory;

public class TimeRecorder {
    /**
     * Set at construction, so create() already times from creation; start() resets the mark.
     */
    public long start = System.currentTimeMillis();

    public static TimeRecorder create() {
        return new TimeRecorder();
    }

    public static TimeRecorder createAndStart() {
        return new TimeRecorder().start();
    }

    public static TimeRecorder createAndStart(String context) {
        FineLoggerFactory.getLogger().info(context);
        return new TimeRecorder().start();
    }

    public TimeRecorder start() {
        start = System.currentTimeMillis();
        return this;
    }

    public long timeCost() {
        return System.currentTimeMillis() - start;
    }

    public void printTimeCost(String context) {
        // Logs the elapsed time without moving the mark, so repeated calls report time since the
        // same start.
        FineLoggerFactory.getLogger().info(context + " cost {} ms ", (System.currentTimeMillis() - start));

    }
}
