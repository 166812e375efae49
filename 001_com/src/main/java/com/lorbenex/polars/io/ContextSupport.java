/*
 * Base Context that supplies the stop check and a cap on memory reported for line arrays;
 * subclasses supply everything else. shouldStop records the time of each call and answers from the
 * current thread's interrupt flag. reportLineArrayMem adds each report to a running total and
 * throws once the total passes a fraction of the task's memory capacity.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.space.mem.MemoryInsufficientException;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

public abstract class ContextSupport implements Context {
    /**
     * Volatile so a thread reading it sees the time last written by shouldStop on another thread.
     */
    private volatile long lastShouldStopInvokeNanoTime;
    private final AtomicLong totalAppliedLineArrayMem = new AtomicLong();
    /**
     * Read once per instance from LINE_ARRAY_MEM_MAX_RATIO, default 0.5; a non-numeric value makes
     * construction fail with NumberFormatException.
     */
    private double lineArrayMemMaxRatio = Double.parseDouble(Optional.ofNullable(System.getenv("LINE_ARRAY_MEM_MAX_RATIO")).orElse("0.5"));
    private final LongAdder lineArrayReportCountMetric = new LongAdder();

    public boolean shouldStop() {
        this.lastShouldStopInvokeNanoTime = System.nanoTime();
        return Thread.currentThread().isInterrupted();
    }

    public long getLastShouldStopMethodInvokeNanoTime() {
        return this.lastShouldStopInvokeNanoTime;
    }

    public void reportLineArrayMem(long mem) {
        this.lineArrayReportCountMetric.increment();
        MemoryTracking memoryTracking = this.getMemoryTracking();
        long taskMaxMem = memoryTracking == null ? 2147483648L : memoryTracking.getMemArea().getMaxMemCapacity();
        // The total grows before the check, so a rejected report stays counted. Example: no memory
        // tracking gives 2147483648 * 0.5 = 1073741824; reports of 600000000 and 600000000 reach
        // 1200000000, so the second throws.
        long l = this.totalAppliedLineArrayMem.addAndGet(mem);
        long lineArrayMaxMem = (long) ((double) taskMaxMem * this.lineArrayMemMaxRatio);
        if (l > lineArrayMaxMem) {
            throw new MemoryInsufficientException(String.format("TotalAppliedLineArrayMem exceeded %s. [lineArrayMemMaxRatio=%s, taskMaxMem=%s]", RamUsageEstimator.humanReadableUnits(lineArrayMaxMem), this.lineArrayMemMaxRatio, RamUsageEstimator.humanReadableUnits(taskMaxMem)));
        }
    }

    public void setLineArrayMemMaxRatio(double ratio) {
        this.lineArrayMemMaxRatio = ratio;
    }
}
