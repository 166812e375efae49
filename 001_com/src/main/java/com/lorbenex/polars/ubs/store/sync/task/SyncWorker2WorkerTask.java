/*
 * Pulls every node known to the master, maps each identity to its address and hands the whole map
 * to the node manager, with a sleep that widens in three steps as runs and errors accumulate.
 */
package com.lorbenex.polars.ubs.store.sync.task;

import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.SyncNodeManager;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定期从Master拉取所有节点信息，更新本地节点列表
 */
public class SyncWorker2WorkerTask extends BaseTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncWorker2WorkerTask.class);

    public static long LEVEL_0 = 8;

    /**
     * 384 (128 * 3), the upper bound of the middle 1-second tier.
     */
    public static long LEVEL_1 = 128 * 3;

    public static int SEND_SELF_MASTER_TIME_MS_DEFAULT = (int) (TimeUnit.SECONDS.toMillis(10));

    public static int SEND_SELF_MASTER_TIME_MS = SEND_SELF_MASTER_TIME_MS_DEFAULT;

    private final SyncMasterClient syncMasterClient;
    private final SyncNodeManager nodeManager;

    public static String NAME = "sync-worker-2-worker";

    public SyncWorker2WorkerTask(SyncMasterClient syncMasterClient, SyncNodeManager nodeManager) {
        this.syncMasterClient = syncMasterClient;
        this.nodeManager = nodeManager;
    }

    @Override
    public String getName() {
        return "sync-worker-2-worker";
    }

    @Override
    public long getSleepTimeMs() {
        // Both counters must be under a level to stay in its tier: under 8 gives 100 ms, under 384
        // gives 1 s, otherwise 10 s; for example count 100 with errorCount 2 gives 1000 ms.
        if (count < LEVEL_0 && errorCount < LEVEL_0) {
            //启动初期更频繁地同步节点信息
            return 100;
        } else if (count < LEVEL_1 && errorCount < LEVEL_1) {
            return 1000;
        } else {
            return SEND_SELF_MASTER_TIME_MS_DEFAULT;
        }
    }

    @Override
    public void run() {
        Map<NodeIdentity, ClusterAddress> nodeInfos = new HashMap<>();
        // If the master returns two nodes with the same identity, the later address wins in the
        // map.
        Arrays.stream(syncMasterClient.getAllNode()).forEach(n -> nodeInfos.put(n.getIdentity(), n.getAddress()));
        nodeManager.refreshNodes(nodeInfos);
    }
}
