/*
 * Periodic job that calls the file system sweeper's sweep with false and a "normal sweep task"
 * label, at a fixed period in milliseconds given when the task is built.
 */
package com.lorbenex.polars.ubs.store.sync.task;

import com.lorbenex.polars.ubs.store.sync.SyncFileSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时清理磁盘数据任务
 */
public class SyncSweepTask extends BaseTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncSweepTask.class);
    public static String NAME = "sync-sweep";
    private final SyncFileSystem syncFileSystem;
    private final long syncSweepTime;

    public SyncSweepTask(SyncFileSystem syncFileSystem, long syncSweepTime) {
        this.syncFileSystem = syncFileSystem;
        this.syncSweepTime = syncSweepTime;
    }

    @Override
    public String getName() {
        return "sync-sweep";
    }

    @Override
    public long getSleepTimeMs() {
        // The same period is returned every time, so the manager loop also waits this long before
        // the first sweep.
        return syncSweepTime;
    }

    @Override
    public void run() {
        //默认定时任务调度
        syncFileSystem.getSweeper().sweep(false, "normal sweep task");
    }
}
