/*
 * Background job that asks the file system's optimizer to refresh its hotspot data, run by the
 * SyncTaskManager loop, which sleeps for getSleepTimeMs() before each run.
 */
package com.lorbenex.polars.ubs.store.sync.task;

import com.lorbenex.polars.ubs.store.sync.SyncFileSystem;

import java.util.concurrent.TimeUnit;

/**
 * 每12小时刷新一次
 */
public class SyncHotspotTask extends BaseTask {
    private boolean firstRun = true;
    /**
     * 每12小时计算一次热点
     */
    private static final long SLEEP_TIME = TimeUnit.HOURS.toMillis(12);
    public static final String NAME = "sync-hotspot";
    private final SyncFileSystem fileSystem;

    public SyncHotspotTask(SyncFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * @return 唯一任务标识名称
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * @return 休眠的时间时长，单位:毫秒
     */
    @Override
    public long getSleepTimeMs() {
        // Only the first call returns 0, so the first refresh runs as soon as the thread starts
        // and each later one follows a 12-hour sleep.
        if (firstRun) {
            firstRun = false;
            return 0;
        }
        return SLEEP_TIME;
    }

    /**
     * 任务内容
     */
    @Override
    public void run() {
        fileSystem.getOptimizer().refreshHotspot();
    }
}
