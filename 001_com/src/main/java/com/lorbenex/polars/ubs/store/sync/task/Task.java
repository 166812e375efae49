/*
 * Contract for a background job driven by SyncTaskManager: the name keys the job, the sleep
 * precedes each run, afterInvoked follows a successful run and afterError a failed one, needStop
 * is polled by the loop and stop is called on removal.
 */
package com.lorbenex.polars.ubs.store.sync.task;

import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.SyncNodeManager;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;

/**
 * 后台任务定义
 */
public interface Task extends Runnable {
    /**
     * 唯一任务标识名称
     *
     * @return 任务名称
     */
    String getName();

    /**
     * 休眠的时间时长，单位:毫秒
     *
     * @return 时长
     */
    long getSleepTimeMs();

    void afterInvoked();

    void afterError();

    long getInvokedCount();

    boolean needStop();

    void stop();

    /**
     * Factories returning the node-list pull task and the master registration task.
     */
    static Task getSyncClusterNodeInfo(SyncMasterClient syncMasterClient, SyncNodeManager nodeManager) {
        return new SyncWorker2WorkerTask(syncMasterClient, nodeManager);
    }

    static Task getSyncSelf2Master(SyncMasterClient syncMasterClient, NodeIdentity self, ClusterAddress selfAddress) {
        return new SyncWorker2MasterTask(syncMasterClient, self, selfAddress);
    }
}
