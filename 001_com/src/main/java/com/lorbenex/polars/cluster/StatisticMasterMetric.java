/*
 * Counts master-side cluster events in atomic counters, one per event kind, and exposes the
 * running totals through getters. Increments and reads can come from different threads without
 * extra locking.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticMasterMetric implements MasterMetric {

    private static final Logger LOGGER = LoggerFactory.getLogger(StatisticMasterMetric.class);

    private AtomicLong workerTimeout = new AtomicLong(0);
    private AtomicLong dealWorkerTimeout = new AtomicLong(0);
    private AtomicLong monitorTimeout = new AtomicLong(0);
    private AtomicLong trySwitchErrorCount = new AtomicLong(0);
    private AtomicLong switchErrorCount = new AtomicLong(0);
    private AtomicLong recoverCount = new AtomicLong(0);

    /**
     * Event methods only count occurrences; the worker or monitor identity, and the duration
     * passed to dealWorkerTimeout, are not recorded.
     */
    @Override
    public void workerTimeout(SnapRoleIdentity worker) {
        workerTimeout.getAndIncrement();
    }

    public long getWorkerTimeoutCount() {
        return workerTimeout.get();
    }

    public long getDealWorkerTimeoutCount() {
        return dealWorkerTimeout.get();
    }

    public long getMonitorTimeoutCount() {
        return monitorTimeout.get();
    }

    public long getTrySwitchErrorCount() {
        return trySwitchErrorCount.get();
    }

    public long getSwitchErrorCount() {
        return switchErrorCount.get();
    }

    /**
     * Counters start at zero and this class never resets them, so each getter returns the total
     * since construction.
     */
    @Override
    public long getRecoverCount() {
        return recoverCount.get();
    }

    @Override
    public void dealWorkerTimeout(SnapRoleIdentity worker, long ms) {
        dealWorkerTimeout.getAndIncrement();
    }

    @Override
    public void monitorTimeout(SnapRoleIdentity monitor) {
        monitorTimeout.getAndIncrement();
    }

    @Override
    public void masterTrySwitchError() {
        trySwitchErrorCount.getAndIncrement();
    }

    @Override
    public void switchError() {
        switchErrorCount.getAndIncrement();
    }

    @Override
    public void recoverCount() {
        recoverCount.getAndIncrement();
    }
}
