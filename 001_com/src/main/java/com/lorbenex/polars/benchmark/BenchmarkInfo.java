package com.lorbenex.polars.benchmark;

/**
 * What a suite run is measured under: the engine, the strategy, the run's start (epoch millis)
 * and the configured storage medium.
 */
public class BenchmarkInfo {

    private final String engine;
    private final String strategy;
    private final long epoch;
    private final String storageMedium;

    private BenchmarkInfo(String engine, String strategy, long epoch, String storageMedium) {
        this.engine = engine;
        this.strategy = strategy;
        this.epoch = epoch;
        this.storageMedium = storageMedium;
    }

    public static BenchmarkInfo create(String engine, String strategy, long epoch) {
        return new BenchmarkInfo(engine, strategy, epoch, BenchmarkConf.getStorageMedium());
    }

    public String getEngine() {
        return engine;
    }

    public String getStrategy() {
        return strategy;
    }

    public long getEpoch() {
        return epoch;
    }

    public String getStorageMedium() {
        return storageMedium;
    }
}
