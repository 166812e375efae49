/*
 * Immutable set of tuning values (hotspot record limit, chunk parallel size, disk sweeper period)
 * filled through a fluent builder; build copies the builder's current values into a new instance,
 * and DEFAULT holds a ready preset.
 */
package com.lorbenex.polars.ubs.store.sync.optimize;

public class OptimizeOptions {
    /**
     * Preset: 160000 hotspot records, chunk parallel size 0 and a sweeper period of 1000*60*60*12
     * = 43,200,000 ms; that product fits in an int, so it does not overflow before widening to
     * long.
     */
    public static final OptimizeOptions DEFAULT = OptimizeOptions.OptimizeOptionsBuilder.anOptimizeOptions()
            .maximumHotspotSize(160000)
            .chunkParallelSize(0)
            // 磁盘清理工作每 12 小时执行一次
            .diskSweeperTaskPeriod(1000 * 60 * 60 * 12)
            .build();
    /**
     * 统计最热文件的最大记录大小
     */
    private final long maximumHotspotSize;
    /**
     * Passed through unchanged; no range is enforced here, so the 0 from DEFAULT or from an unset
     * builder reaches callers as is.
     */
    private final int chunkParallelSize;
    /**
     * Milliseconds, matching the 12-hour value computed for DEFAULT.
     */
    private final long diskSweeperTaskPeriod;

    public long getMaximumHotspotSize() {
        return maximumHotspotSize;
    }

    private OptimizeOptions(
            long maximumHotspotSize,
            int chunkParallelSize,
            long diskSweeperTaskPeriod) {
        this.maximumHotspotSize = maximumHotspotSize;
        this.chunkParallelSize = chunkParallelSize;
        this.diskSweeperTaskPeriod = diskSweeperTaskPeriod;
    }

    public int getChunkParallelSize() {
        return chunkParallelSize;
    }

    public long getDiskSweeperTaskPeriod() {
        return diskSweeperTaskPeriod;
    }

    /**
     * Fields left unset keep Java's default of 0; the builder can be reused, and each build yields
     * a separate instance holding the values set so far.
     */
    public static final class OptimizeOptionsBuilder {
        private long maximumHotspotSize;
        private int chunkParallelSize;
        private long diskSweeperTaskPeriod;

        private OptimizeOptionsBuilder() {
        }

        public static OptimizeOptionsBuilder anOptimizeOptions() {
            return new OptimizeOptionsBuilder();
        }

        public OptimizeOptionsBuilder maximumHotspotSize(long maximumHotspotSize) {
            this.maximumHotspotSize = maximumHotspotSize;
            return this;
        }

        public OptimizeOptionsBuilder chunkParallelSize(int chunkParallelSize) {
            this.chunkParallelSize = chunkParallelSize;
            return this;
        }

        public OptimizeOptionsBuilder diskSweeperTaskPeriod(long diskSweeperTaskPeriod) {
            this.diskSweeperTaskPeriod = diskSweeperTaskPeriod;
            return this;
        }

        public OptimizeOptions build() {
            return new OptimizeOptions(maximumHotspotSize, chunkParallelSize, diskSweeperTaskPeriod);
        }
    }
}
