package com.lorbenex.polars.tools;

import java.util.ArrayDeque;

/**
 * Accrual failure detector: instead of a yes/no timeout it gives phi, the suspicion that the
 * watched node is down, from how late the next heartbeat is against the heartbeat intervals seen
 * so far (taken as normally distributed). phi = -log10(probability that a heartbeat comes this
 * late or later); a phi at or above the threshold counts as a failure.
 */
public class PhiAccrualFailureDetector {

    private final double threshold;
    private final int maxSampleSize;
    private final double minStdDeviationMillis;
    private final double acceptableHeartbeatPauseMillis;
    private final double firstHeartbeatEstimateMillis;

    private final ArrayDeque<Long> intervals = new ArrayDeque<>();
    private double intervalSum;
    private double squaredIntervalSum;
    private long lastHeartbeatMillis = -1;

    private PhiAccrualFailureDetector(Builder builder) {
        this.threshold = builder.threshold;
        this.maxSampleSize = builder.maxSampleSize;
        this.minStdDeviationMillis = builder.minStdDeviationMillis;
        this.acceptableHeartbeatPauseMillis = builder.acceptableHeartbeatPauseMillis;
        this.firstHeartbeatEstimateMillis = builder.firstHeartbeatEstimateMillis;
    }

    /**
     * Records a heartbeat received now.
     */
    public synchronized void heartbeat() {
        long now = System.currentTimeMillis();
        if (lastHeartbeatMillis < 0) {
            // Seed with an estimate so that the first real interval is judged sensibly.
            long estimate = (long) firstHeartbeatEstimateMillis;
            long stdDeviation = estimate / 4;
            addInterval(estimate - stdDeviation);
            addInterval(estimate + stdDeviation);
        } else {
            addInterval(now - lastHeartbeatMillis);
        }
        lastHeartbeatMillis = now;
    }

    private void addInterval(long interval) {
        if (intervals.size() >= maxSampleSize) {
            long dropped = intervals.pollFirst();
            intervalSum -= dropped;
            squaredIntervalSum -= (double) dropped * dropped;
        }
        intervals.addLast(interval);
        intervalSum += interval;
        squaredIntervalSum += (double) interval * interval;
    }

    /**
     * The suspicion level now; 0 before the first heartbeat.
     */
    public synchronized double phi() {
        if (lastHeartbeatMillis < 0 || intervals.isEmpty()) {
            return 0.0;
        }
        double timeDiff = System.currentTimeMillis() - lastHeartbeatMillis;
        int n = intervals.size();
        double mean = intervalSum / n;
        double variance = Math.max(0.0, squaredIntervalSum / n - mean * mean);
        double stdDeviation = Math.max(Math.sqrt(variance), minStdDeviationMillis);
        return phi(timeDiff, mean + acceptableHeartbeatPauseMillis, stdDeviation);
    }

    /**
     * -log10 of the upper tail of the normal distribution, through a logistic approximation of
     * its cumulative distribution function.
     */
    private static double phi(double timeDiff, double mean, double stdDeviation) {
        double y = (timeDiff - mean) / stdDeviation;
        double e = Math.exp(-y * (1.5976 + 0.070566 * y * y));
        if (timeDiff > mean) {
            return -Math.log10(e / (1.0 + e));
        } else {
            return -Math.log10(1.0 - 1.0 / (1.0 + e));
        }
    }

    public double getThreshold() {
        return threshold;
    }

    public static class Builder {
        private final double threshold = 16.0;
        private final int maxSampleSize = 200;
        private final double minStdDeviationMillis = 500;
        private double acceptableHeartbeatPauseMillis = 0;
        private final double firstHeartbeatEstimateMillis = 500;

        public Builder setAcceptableHeartbeatPauseMillis(double acceptableHeartbeatPauseMillis) {
            this.acceptableHeartbeatPauseMillis = acceptableHeartbeatPauseMillis;
            return this;
        }

        public PhiAccrualFailureDetector build() {
            return new PhiAccrualFailureDetector(this);
        }
    }
}
