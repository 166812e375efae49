/*
 * Contract for choosing worker nodes, listing the healthy nodes and all nodes, looking up a node's
 * connection, address and properties by id, killing unresponsive nodes, and registering health
 * listeners.
 */
package com.fr.dp.scheduler.distributed.spi.health;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WorkerNodeManager {

    /**
     * Ignores the load balancer name and delegates to the no-argument selectWorker.
     */
    default String selectWorker(String loadBalancer) {
        return selectWorker();
    }

    String selectWorker();

    Set<String> getHealthyWorkers();

    Set<String> getAllWorkers();

    @NotNull
    String getNodeConnection(String workerNodeId);

    @Nullable
    String getNodeAddressInfo(String workerNodeId);

    KillResult killIfUnresponsive(String workerNodeId);

    void registerListener(HealthCheckListener listener);

    void unregisterListener(HealthCheckListener listener);

    String getNodeProperty(String workerNodeId, String propertyName);

    enum KillResult {
        KILLED, WORKING, NOT_FOUND
    }

}
