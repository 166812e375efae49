/*
 * Registers this node's identity and address with the master client on every run, polling quickly
 * at first and then settling to a slower period.
 */
package com.lorbenex.polars.ubs.store.sync.task;

import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 每10秒向master注册当前的worker节点
 */
public class SyncWorker2MasterTask extends BaseTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncWorker2MasterTask.class);

    public static long LEVEL_0 = 16;

    private final SyncMasterClient syncMasterClient;
    private final NodeIdentity self;
    private final ClusterAddress selfAddress;

    public static String NAME = "sync-worker-2-master";

    public SyncWorker2MasterTask(SyncMasterClient syncMasterClient, NodeIdentity self, ClusterAddress selfAddress) {
        this.syncMasterClient = syncMasterClient;
        this.self = self;
        this.selfAddress = selfAddress;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long getSleepTimeMs() {
        // Uses the inherited count and errorCount: while both are below LEVEL_0 (16) the pause is
        // 10 ms, and once either reaches 16 it is 10 seconds, so count 15 gives 10 ms and count 16
        // gives 10000 ms.
        if (count < LEVEL_0 && errorCount < LEVEL_0) {
            return 10;
        } else {
            return TimeUnit.SECONDS.toMillis(10);
        }
    }

    @Override
    public void run() {
        syncMasterClient.register(self, selfAddress);
    }
}
