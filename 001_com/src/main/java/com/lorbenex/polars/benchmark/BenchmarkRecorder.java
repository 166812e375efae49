/*
 * Collects the timing, collection and memory figures of one benchmark case and turns them into a
 * BenchmarkResultItemBuilder. A caller runs beginRecord, then for each round a begin method
 * followed by its matching record method, and finally endRecord. Each begin method schedules
 * memory sampling on a shared daemon thread, and each record method cancels it through elapsed.
 * Engine memory comes from a listener registered once for the class, so every recorder reads the
 * same running total.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.utils.BenchmarkResultItemBuilder;
import com.lorbenex.polars.mem.MemDataSampler;
import com.lorbenex.polars.mem.MemListener;
import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.report.common.base.Ticker;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Times one case's rounds and builds its result. Each begin/record pair adds one round and its
 * milliseconds to the warm-up, measured or concurrent totals; measured rounds also add the JVM's
 * collections and its peak thread count. Heap and engine memory are sampled every few
 * milliseconds while a round runs, and once more at its end; the engine's memory is the sum of the
 * sizes its memory trackings last reported to MemListenerManager.
 * beginRecord starts afresh, so a recorder serves one run at a time.
 */
public class BenchmarkRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkRecorder.class);
    private static final long SAMPLE_PERIOD_MS = 10;
    /**
     * One daemon thread serves every recorder and does not keep the JVM alive once the benchmarks
     * end.
     */
    private static final ScheduledExecutorService SAMPLER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "benchmark-memory-sampler");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, Long> ENGINE_MEM = new ConcurrentHashMap<>();
    /**
     * Kept in step with ENGINE_MEM so a sample reads one number instead of summing the map. E.g.
     * recordMem("t",100) then recordMem("t",40) moves it from 0 to 100, then by 40-100 to 40.
     */
    private static final AtomicLong ENGINE_MEM_SUM = new AtomicLong();

    static {
        MemListenerManager.registerMemListener(BenchmarkRecorder.class.getName(), new MemListener() {
            @Override
            public void recordMem(String key, long memSize) {
                Long old = ENGINE_MEM.put(key, memSize);
                ENGINE_MEM_SUM.addAndGet(memSize - (old == null ? 0 : old));
            }

            @Override
            public void releaseMem(String key) {
                Long old = ENGINE_MEM.remove(key);
                // Releasing a key that was never recorded leaves the sum unchanged.
                if (old != null) {
                    ENGINE_MEM_SUM.addAndGet(-old);
                }
            }
        });
    }

    private final String caseName;
    private final Ticker ticker;
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    private final MemDataSampler memSampler = new MemDataSampler();

    private long startTime;
    /**
     * A ticker reading, which elapsed treats as nanoseconds.
     */
    private long roundStart;
    private ScheduledFuture<?> sampling;
    /**
     * Snapshots of the JVM-wide collection totals, taken by beginMeasure; recordMeasure adds the
     * difference.
     */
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
    /**
     * The highest readings sampleMemory saw across all rounds of the run; they are written from
     * the sampler thread as well as from the caller's thread.
     */
    private long jvmMemUsedMax;
    private long polarsMemUsedMax;
    private String errorInfo;

    public BenchmarkRecorder(String caseName, Ticker ticker) {
        this.caseName = caseName;
        this.ticker = ticker;
    }

    public void beginRecord() {
        startTime = System.currentTimeMillis();
        // Counts and maxima are cleared so one recorder can time a later run, and the result's
        // start time is taken here.
        warmCount = measureCount = conCount = conFailedCount = measurePeakThreadCount = 0;
        warmTime = measureTime = conTime = measureGcTime = measureGcCount = 0;
        jvmMemUsedMax = polarsMemUsedMax = 0;
        errorInfo = null;
    }

    public void beginWarnUp() {
        beginRound();
    }

    public void recordWarnUp() {
        long time = elapsed();
        warmCount++;
        warmTime += time;
        LOGGER.info("case:{},warm up:{},time:{}ms", caseName, warmCount, time);
    }

    public void beginMeasure() {
        // Resetting makes the JVM's peak thread count start from the live count, so it covers this
        // round; recordMeasure keeps the highest peak over all measured rounds.
        threads.resetPeakThreadCount();
        gcTimeStart = gcTime();
        gcCountStart = gcCount();
        beginRound();
    }

    public void recordMeasure() {
        long time = elapsed();
        measureCount++;
        measureTime += time;
        measureGcTime += gcTime() - gcTimeStart;
        // E.g. a collection count of 12 at beginMeasure and 15 here adds 3.
        measureGcCount += gcCount() - gcCountStart;
        measurePeakThreadCount = Math.max(measurePeakThreadCount, threads.getPeakThreadCount());
        LOGGER.info("case:{},measure:{},time:{}ms", caseName, measureCount, time);
    }

    public void beginCon() {
        beginRound();
    }

    /**
     * Unlike the other record methods this one logs nothing; failures arrive separately through
     * setConFailedCount, which replaces the count rather than adding to it.
     */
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
        // a round that failed is not recorded, but its sampling ends here
        stopSampling();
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

    private void beginRound() {
        roundStart = ticker.read();
        // Sampling starts at once and repeats every 10 ms until elapsed or endRecord cancels it,
        // so each begin call must be matched by its record call before the next begin replaces
        // this handle.
        sampling = SAMPLER.scheduleAtFixedRate(this::sampleMemory, 0, SAMPLE_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Milliseconds since the round began; the sampling of the round stops, and memory is sampled
     * once more.
     */
    private long elapsed() {
        // Truncates to whole milliseconds: a round of 2,999,999 ns counts as 2 ms.
        long time = TimeUnit.NANOSECONDS.toMillis(ticker.read() - roundStart);
        // Sampling stops before the final sample, so that reading is taken after the round's work
        // has ended.
        stopSampling();
        sampleMemory();
        return time;
    }

    private void stopSampling() {
        if (sampling != null) {
            // cancel(false) lets a sample that is already running finish; because sampleMemory is
            // synchronized, it cannot overlap the final sample.
            sampling.cancel(false);
            sampling = null;
        }
    }

    private synchronized void sampleMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free memory at this moment, so a peak between two samples can
        // be missed.
        jvmMemUsedMax = Math.max(jvmMemUsedMax, runtime.totalMemory() - runtime.freeMemory());
        polarsMemUsedMax = Math.max(polarsMemUsedMax, ENGINE_MEM_SUM.get());
    }

    private static long gcTime() {
        long sum = 0;
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            // A collector gives -1 when it cannot report the value; clamping to 0 keeps such a
            // collector from lowering the sum.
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
