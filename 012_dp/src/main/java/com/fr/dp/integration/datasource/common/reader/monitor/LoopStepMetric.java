package com.fr.dp.integration.datasource.common.reader.monitor;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timing of a reader's read loop: how many loops ran and how long the steps inside them took,
 * the latest values of interest (snapshots) and the time of the last message read. The reader
 * thread records; the monitor reads a report every interval, which starts a new window.
 */
public class LoopStepMetric {

    private String loopName = "loop";

    private long loopCount;

    private long loopStartNanos = -1;

    private long loopTotalNanos;

    private long loopMaxNanos;

    private final Map<String, Long> stepStartNanos = new LinkedHashMap<>();

    private final Map<String, StepStat> steps = new LinkedHashMap<>();

    private final Map<String, String> snapshots = new LinkedHashMap<>();

    private volatile Instant lastMessageInstant;

    /**
     * Starts measuring the loop of this name.
     */
    public synchronized void start(String loopName) {
        this.loopName = loopName;
        this.loopStartNanos = -1;
    }

    /**
     * A new pass of the loop begins; the previous pass, if any, ends here.
     */
    public synchronized void newLoop() {
        long now = System.nanoTime();
        if (loopStartNanos >= 0) {
            long elapsed = now - loopStartNanos;
            loopTotalNanos += elapsed;
            loopMaxNanos = Math.max(loopMaxNanos, elapsed);
        }
        loopStartNanos = now;
        loopCount++;
    }

    /**
     * A step inside the current pass begins.
     */
    public synchronized void startSub(String stepName) {
        stepStartNanos.put(stepName, System.nanoTime());
    }

    /**
     * The step ends; its time is added to the step's statistics.
     */
    public synchronized void finish(String stepName) {
        Long start = stepStartNanos.remove(stepName);
        if (start == null) {
            return;
        }
        steps.computeIfAbsent(stepName, k -> new StepStat()).add(System.nanoTime() - start);
    }

    /**
     * Keeps the latest value under the name.
     */
    public synchronized void recordSnapshot(String name, Object value) {
        snapshots.put(name, String.valueOf(value));
    }

    /**
     * The time of the message just read.
     */
    public void flushMessageTime(Instant instant) {
        this.lastMessageInstant = instant;
    }

    public Instant getLastMessageInstant() {
        return lastMessageInstant;
    }

    /**
     * The statistics of the window since the last report, e.g. "loop[count=12, avg=5ms, max=9ms]
     * step[count=12, avg=1ms, max=2ms] scn=123"; the loop and step figures start over.
     */
    public synchronized String report() {
        StringBuilder sb = new StringBuilder();
        long finishedLoops = Math.max(0, loopCount - (loopStartNanos >= 0 ? 1 : 0));
        sb.append(loopName).append("[count=").append(loopCount)
                .append(", avg=").append(finishedLoops == 0 ? 0 : toMillis(loopTotalNanos / finishedLoops)).append("ms")
                .append(", max=").append(toMillis(loopMaxNanos)).append("ms]");
        for (Map.Entry<String, StepStat> entry : steps.entrySet()) {
            StepStat stat = entry.getValue();
            sb.append(' ').append(entry.getKey()).append("[count=").append(stat.count)
                    .append(", avg=").append(stat.count == 0 ? 0 : toMillis(stat.totalNanos / stat.count)).append("ms")
                    .append(", max=").append(toMillis(stat.maxNanos)).append("ms]");
        }
        for (Map.Entry<String, String> entry : snapshots.entrySet()) {
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        loopCount = loopStartNanos >= 0 ? 1 : 0;
        loopTotalNanos = 0;
        loopMaxNanos = 0;
        steps.clear();
        return sb.toString();
    }

    private static long toMillis(long nanos) {
        return nanos / 1_000_000L;
    }

    private static class StepStat {
        private long count;
        private long totalNanos;
        private long maxNanos;

        void add(long nanos) {
            count++;
            totalNanos += nanos;
            maxNanos = Math.max(maxNanos, nanos);
        }
    }
}
