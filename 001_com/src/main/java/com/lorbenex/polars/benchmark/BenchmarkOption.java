package com.lorbenex.polars.benchmark;

/**
 * How one benchmark is run: warm-up and measured rounds, whether a collection follows each
 * measured round, the concurrent round's size and thread pool, and the labels its result carries.
 * Each benchmark gets its own option, since a case may change its rounds in updateEnv.
 */
public class BenchmarkOption {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private int warmUpCount;
    private int measureCount;
    private final boolean forceGc;
    private int conSize;
    private final int threadPoolSize;
    private final String fieldInfo;
    private final String storageMedium;

    private BenchmarkOption(int warmUpCount, int measureCount, boolean forceGc, int conSize,
                            String fieldInfo, String storageMedium) {
        this.warmUpCount = warmUpCount;
        this.measureCount = measureCount;
        this.forceGc = forceGc;
        this.conSize = conSize;
        this.threadPoolSize = CPU_COUNT;
        this.fieldInfo = fieldInfo;
        this.storageMedium = storageMedium;
    }

    /**
     * The rounds and collection of the loaded settings (BenchmarkConf: 2 warm-up and 3 measured
     * rounds with a collection after each where they name none), and a concurrent round of four
     * actions per CPU.
     */
    public static BenchmarkOption defaultOption() {
        return create(BenchmarkConf.getWarmUpCount(), BenchmarkConf.getLoopCount(), BenchmarkConf.isForceGC());
    }

    public static BenchmarkOption create(int warmUpCount, int measureCount, boolean forceGc) {
        return new BenchmarkOption(warmUpCount, measureCount, forceGc, CPU_COUNT * 4, "common", "");
    }

    /**
     * Rounds, collection, concurrency and labels as BenchmarkConf holds them.
     */
    public static BenchmarkOption createFromConf() {
        return createFromConf(BenchmarkConf.getFieldInfo());
    }

    static BenchmarkOption createFromConf(String fieldInfo) {
        return new BenchmarkOption(BenchmarkConf.getWarmUpCount(), BenchmarkConf.getLoopCount(),
                BenchmarkConf.isForceGC(), CPU_COUNT * BenchmarkConf.getMulTimesCPUCoreOfConCount(),
                fieldInfo, BenchmarkConf.getStorageMedium());
    }

    public int getWarmUpCount() {
        return warmUpCount;
    }

    public void setWarmUpCount(int warmUpCount) {
        this.warmUpCount = warmUpCount;
    }

    public int getMeasureCount() {
        return measureCount;
    }

    public void setMeasureCount(int measureCount) {
        this.measureCount = measureCount;
    }

    public boolean isForceGc() {
        return forceGc;
    }

    public int getConSize() {
        return conSize;
    }

    public void setConSize(int conSize) {
        this.conSize = conSize;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public String getFieldInfo() {
        return fieldInfo;
    }

    public String getStorageMedium() {
        return storageMedium;
    }
}
