/*
 * Receives worker up and down events by node id; onCheck receives a set of node ids and does
 * nothing by default.
 */
package com.fr.dp.scheduler.distributed.spi.health;

import java.util.Set;

public interface HealthCheckListener {
    void onWorkerUp(String workerNodeId);

    void onWorkerDown(String workerNodeId);

    default void onCheck(Set<String> workerNodeIdSet) {
    }
}
