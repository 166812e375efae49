/*
 * Compares used space on the target's volume, in whole GB, with a fixed threshold and runs the
 * wrapped sweeper when it is exceeded. Used space is total minus free, each truncated to GB,
 * measured once before and once after the sweep. A warning follows if the sweep freed less than
 * the share implied by SAFE_PERCENT.
 */
package com.lorbenex.polars.ubs.store.vcs;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 磁盘监控清理者
 */
public class DiskMonitorDataSweeper {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiskMonitorDataSweeper.class);
    /**
     * After a sweep, usage should be at most this fraction of the earlier figure: starting from
     * 500 GB, anything above 400 GB afterwards is logged as a warning.
     */
    public static double SAFE_PERCENT = 0.8;
    private final File target;
    private final long diskSpaceThresholdGB;
    private final Lock lock = new ReentrantLock();
    private final VirtualFileSystemSweeper sweeper;

    public DiskMonitorDataSweeper(File target, long diskSpaceThresholdGB, VirtualFileSystemSweeper sweeper) {
        this.target = target;
        this.diskSpaceThresholdGB = diskSpaceThresholdGB;
        this.sweeper = sweeper;
    }

    public void checkAndSweep() {
        long diskSpace = getUsedDiskSpace();
        LOGGER.info("The disk monitor:[{}] size:[{}]GB", target, diskSpace);
        // A sweep runs only when the whole-GB used figure is strictly above diskSpaceThresholdGB.
        if (diskSpace > diskSpaceThresholdGB) {
            LOGGER.info("The capacity size is more than the threshold:[{}] and disk monitor start to gc data", diskSpaceThresholdGB);
            sweeper.sweep();
            long afterSize = getUsedDiskSpace();
            LOGGER.info("After sweeping,the disk monitor:[{}] size:[{}]GB", target, afterSize);
            if (afterSize > diskSpace * SAFE_PERCENT) {
                LOGGER.warn("After sweeping,the disk monitor:[{}] size:[{}]GB,the removed data size:[{}]" +
                        "which mean this worker too busy or the sweeping condition is not suitable", target, afterSize, diskSpace - afterSize);
            } else {
                LOGGER.info("After sweeping,the disk monitor:[{}] size:[{}]GB,the removed data size:[{}]", target, afterSize, diskSpace - afterSize);
            }
        }
    }

    private long getUsedDiskSpace() {
        //已用空间，单位GB
        long total = target.getTotalSpace() / 1024 / 1024 / 1024;
        return total - getDiskSpace();
    }

    public long getDiskSpace() {
        long t = System.nanoTime();
        //可用空间，单位GB
        long size = target.getFreeSpace() / 1024 / 1024 / 1024;
        // toSeconds truncates, so the warning appears only once the call has taken 2 seconds or
        // more.
        if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - t) > 1) {
            LOGGER.warn("The sweeper:[{}] got disk space size timeout:[1s]", sweeper.getDataSweeperName());
        }
        return size;
    }
}
