/*
 * Holds a monitoring switch and a shared count of running readers. It splits the global running
 * bandwidth limit evenly among those readers.
 */
package com.fr.dp.integration.core.resource.bindwidth;

import com.fr.dp.monitor.ResourcesMonitor;

import java.util.concurrent.atomic.AtomicInteger;

public class BandWidthMonitor {

    private final boolean openMonitor;
    private final AtomicInteger runningReader;

    /**
     * Monitoring is off and no reader counter is attached.
     */
    public BandWidthMonitor() {
        this(false, null);
    }

    public BandWidthMonitor(boolean openMonitor, AtomicInteger runningReader) {
        this.openMonitor = openMonitor;
        this.runningReader = runningReader;
    }


    /**
     * 返回一个任务应该有的流速
     *
     * @return 字节每秒
     */
    public long getBandWidthLimit() {
        // Whole-number division of the global limit by the current reader count: a 100,000,000 B/s
        // limit with 4 readers gives 25,000,000 B/s each.
        return ResourcesMonitor.get().getRunningBandwidthLimit() / runningReader.get();
    }

    public AtomicInteger getRunningReader() {
        return runningReader;
    }

    public boolean isOpenMonitor() {
        return openMonitor;
    }
}
