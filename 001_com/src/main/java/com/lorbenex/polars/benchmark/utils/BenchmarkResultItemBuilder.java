/*
 * Collects the thirty values of one benchmark result and turns them into a BenchmarkResultItem.
 * Callers fill it through the setters, most of which return the builder so calls can be chained.
 * Groups of values can also be copied from a BenchmarkOption or a BenchmarkInfo through the two
 * merge methods, before build is called. Any field never set reaches the item as null for strings
 * and as 0 for numbers.
 */
package com.lorbenex.polars.benchmark.utils;

import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;

/**
 * The state is mutable and unsynchronized, so one instance should be filled by one thread at a
 * time. The builder can be reused, because build reads the fields without resetting them.
 */
public class BenchmarkResultItemBuilder {
    private String runnerIp;
    private String categoryName;
    private String caseName;
    private long categoryEpoch;
    private String engine;
    private String strategy;
    /**
     * Stays 0 unless it is set directly or through merge(BenchmarkOption).
     */
    private int systemCpuCount;
    private String fieldInfo;
    /**
     * Written by setStorageMedium and by both merge methods; whichever of these runs last decides
     * the value.
     */
    private String storageMedium;
    private long startTime;
    private long endTime;
    private int warmCount;
    private long warmTime;
    private int measureCount;
    private long measureTime;
    private int measurePeakThreadCount;
    private int conCount;
    private long conTime;
    private int conMeasureSize;
    private int conFailedCount;
    private int threadPoolSize;
    private long measureGcTime;
    private long measureGcCount;
    private long measureJvmMemMax;
    private long measureJvmMemUsedMax;
    private long polarsMemMax;
    private long polarsMemUsedMax;
    private String errorInfo;
    private String measureCpuRunningInfo;
    private String conCpuRunningInfo;


    /**
     * Returns void, unlike most setters here, so it must be called as its own statement rather
     * than inside a chain. The same holds for setConMeasureSize, setMeasureCpuRunningInfo and
     * setConCpuRunningInfo.
     */
    public void setFieldInfo(String fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    public BenchmarkResultItemBuilder setRunnerIp(String runnerIp) {
        this.runnerIp = runnerIp;
        return this;
    }

    public BenchmarkResultItemBuilder setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public BenchmarkResultItemBuilder setCaseName(String caseName) {
        this.caseName = caseName;
        return this;
    }

    public BenchmarkResultItemBuilder setCategoryEpoch(long categoryEpoch) {
        this.categoryEpoch = categoryEpoch;
        return this;
    }

    public BenchmarkResultItemBuilder setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public BenchmarkResultItemBuilder setStrategy(String strategy) {
        this.strategy = strategy;
        return this;
    }

    public BenchmarkResultItemBuilder setSystemCpuCount(int systemCpuCount) {
        this.systemCpuCount = systemCpuCount;
        return this;
    }

    public BenchmarkResultItemBuilder setStorageMedium(String storageMedium) {
        this.storageMedium = storageMedium;
        return this;
    }

    public BenchmarkResultItemBuilder setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public BenchmarkResultItemBuilder setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public BenchmarkResultItemBuilder setWarmCount(int warmCount) {
        this.warmCount = warmCount;
        return this;
    }

    public BenchmarkResultItemBuilder setWarmTime(long warmTime) {
        this.warmTime = warmTime;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasureCount(int measureCount) {
        this.measureCount = measureCount;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasurePeakThreadCount(int measurePeakThreadCount) {
        this.measurePeakThreadCount = measurePeakThreadCount;
        return this;
    }

    public BenchmarkResultItemBuilder setConCount(int conCount) {
        this.conCount = conCount;
        return this;
    }

    public BenchmarkResultItemBuilder setConTime(long conTime) {
        this.conTime = conTime;
        return this;
    }

    /**
     * Returns void, so a chain has to stop before this call and resume on the builder afterwards.
     */
    public void setConMeasureSize(int conMeasureSize) {
        this.conMeasureSize = conMeasureSize;
    }

    public BenchmarkResultItemBuilder setConFailedCount(int conFailedCount) {
        this.conFailedCount = conFailedCount;
        return this;
    }

    public BenchmarkResultItemBuilder setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasureGcTime(long measureGcTime) {
        this.measureGcTime = measureGcTime;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasureGcCount(long measureGcCount) {
        this.measureGcCount = measureGcCount;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasureJvmMemMax(long measureJvmMemMax) {
        this.measureJvmMemMax = measureJvmMemMax;
        return this;
    }

    public BenchmarkResultItemBuilder setMeasureJvmMemUsedMax(long measureJvmMemUsedMax) {
        this.measureJvmMemUsedMax = measureJvmMemUsedMax;
        return this;
    }

    public BenchmarkResultItemBuilder setPolarsMemMax(long polarsMemMax) {
        this.polarsMemMax = polarsMemMax;
        return this;
    }

    public BenchmarkResultItemBuilder setPolarsMemUsedMax(long polarsMemUsedMax) {
        this.polarsMemUsedMax = polarsMemUsedMax;
        return this;
    }

    public BenchmarkResultItemBuilder setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public void setMeasureCpuRunningInfo(String measureCpuRunningInfo) {
        this.measureCpuRunningInfo = measureCpuRunningInfo;
    }

    public void setConCpuRunningInfo(String conCpuRunningInfo) {
        this.conCpuRunningInfo = conCpuRunningInfo;
    }

    /**
     * Takes the CPU count from the static BenchmarkOption.CPU_COUNT rather than from the option
     * instance, so every builder merged this way gets the same value. Only the storage medium
     * comes from the option itself, and it replaces any earlier value.
     */
    public BenchmarkResultItemBuilder merge(BenchmarkOption option) {
        this.systemCpuCount = BenchmarkOption.CPU_COUNT;
        this.storageMedium = option.getStorageMedium();
        return this;
    }

    /**
     * Copies four values from benchmarkInfo and replaces anything set before. Order matters for
     * the storage medium: merge(info) with medium A followed by merge(option) with medium B leaves
     * B, while the reverse order leaves A.
     */
    public BenchmarkResultItemBuilder merge(BenchmarkInfo benchmarkInfo) {

        this.engine = benchmarkInfo.getEngine();
        this.strategy = benchmarkInfo.getStrategy();
        this.categoryEpoch = benchmarkInfo.getEpoch();
        this.storageMedium = benchmarkInfo.getStorageMedium();
        return this;
    }

    /**
     * The fields are passed by position, so this argument list must keep the order of
     * BenchmarkResultItem's constructor parameters. Two neighbouring values of the same type
     * swapped here would still compile but land in each other's places. Each call creates a new
     * item from the current values, and the builder stays usable afterwards.
     */
    public BenchmarkResultItem build() {
        return new BenchmarkResultItem(runnerIp, categoryName, caseName, categoryEpoch, engine, strategy, systemCpuCount, fieldInfo,
                storageMedium, startTime, endTime, warmCount, warmTime, measureCount, measureTime, measurePeakThreadCount,
                conCount, conTime, conMeasureSize, conFailedCount, threadPoolSize, measureGcTime, measureGcCount,
                measureJvmMemMax, measureJvmMemUsedMax, polarsMemMax, polarsMemUsedMax, errorInfo,
                measureCpuRunningInfo, conCpuRunningInfo);
    }


}
