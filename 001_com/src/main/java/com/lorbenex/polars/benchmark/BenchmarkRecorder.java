package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.utils.BenchmarkResultItemBuilder;
import com.lorbenex.polars.mem.MemDataSampler;
import com.lorbenex.polars.report.common.base.Ticker;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Times one case's rounds and builds its result. Each begin/record pair adds one round and its
 * milliseconds to the warm-up, measured or concurrent totals; measured rounds also add the JVM's
 * collections and its peak thread count. Heap and engine memory are sampled after every round.
 * beginRecord starts afresh, so a recorder serves one run at a time.
 */
public class BenchmarkRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkRecorder.class);

    private final String caseName;
    private final Ticker ticker;
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    private final MemDataSampler memSampler = new MemDataSampler();

    private long startTime;
    private long roundStart;
    private long gcTimeStart;
    private long gcCountStart;
    private int warmCount;
    private long warmTime;
    private int measureCount;
    private long measureTime;
    private int measurePeakThreadCount;
    private long measureGcTime;
    private long measureGcCount;
    private int conCount;
    private long conTime;
    private int conFailedCount;
    private long jvmMemUsedMax;
    private long polarsMemUsedMax;
    private String errorInfo;

    public BenchmarkRecorder(String caseName, Ticker ticker) {
        this.caseName = caseName;
        this.ticker = ticker;
    }

    public void beginRecord() {
        startTime = System.currentTimeMillis();
        warmCount = measureCount = conCount = conFailedCount = measurePeakThreadCount = 0;
        warmTime = measureTime = conTime = measureGcTime = measureGcCount = 0;
        jvmMemUsedMax = polarsMemUsedMax = 0;
        errorInfo = null;
    }

    public void beginWarnUp() {
        roundStart = ticker.read();
    }

    public void recordWarnUp() {
        long time = elapsed();
        warmCount++;
        warmTime += time;
        LOGGER.info("case:{},warm up:{},time:{}ms", caseName, warmCount, time);
    }

    public void beginMeasure() {
        threads.resetPeakThreadCount();
        gcTimeStart = gcTime();
        gcCountStart = gcCount();
        roundStart = ticker.read();
    }

    public void recordMeasure() {
        long time = elapsed();
        measureCount++;
        measureTime += time;
        measureGcTime += gcTime() - gcTimeStart;
        measureGcCount += gcCount() - gcCountStart;
        measurePeakThreadCount = Math.max(measurePeakThreadCount, threads.getPeakThreadCount());
        LOGGER.info("case:{},measure:{},time:{}ms", caseName, measureCount, time);
    }

    public void beginCon() {
        roundStart = ticker.read();
    }

    public void recordCon() {
        conCount++;
        conTime += elapsed();
    }

    public void setConFailedCount(int conFailedCount) {
        this.conFailedCount = conFailedCount;
    }

    public void recordError(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public BenchmarkResultItemBuilder endRecord() {
        return new BenchmarkResultItemBuilder()
                .setStartTime(startTime)
                .setEndTime(System.currentTimeMillis())
                .setWarmCount(warmCount)
                .setWarmTime(warmTime)
                .setMeasureCount(measureCount)
                .setMeasureTime(measureTime)
                .setMeasurePeakThreadCount(measurePeakThreadCount)
                .setConCount(conCount)
                .setConTime(conTime)
                .setConFailedCount(conFailedCount)
                .setMeasureGcTime(measureGcTime)
                .setMeasureGcCount(measureGcCount)
                .setMeasureJvmMemMax(Runtime.getRuntime().maxMemory())
                .setMeasureJvmMemUsedMax(jvmMemUsedMax)
                .setPolarsMemMax(memSampler.getMaxMem())
                .setPolarsMemUsedMax(polarsMemUsedMax)
                .setErrorInfo(errorInfo);
    }

    /**
     * Milliseconds since the round began, after which memory is sampled.
     */
    private long elapsed() {
        long time = TimeUnit.NANOSECONDS.toMillis(ticker.read() - roundStart);
        Runtime runtime = Runtime.getRuntime();
        jvmMemUsedMax = Math.max(jvmMemUsedMax, runtime.totalMemory() - runtime.freeMemory());
        polarsMemUsedMax = Math.max(polarsMemUsedMax, memSampler.getCurrentMemSum());
        return time;
    }

    private static long gcTime() {
        long sum = 0;
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            sum += Math.max(0, bean.getCollectionTime());
        }
        return sum;
    }

    private static long gcCount() {
        long sum = 0;
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            sum += Math.max(0, bean.getCollectionCount());
        }
        return sum;
    }
}
