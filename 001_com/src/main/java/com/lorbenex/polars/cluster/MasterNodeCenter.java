/*
 * Entry point of the master side: it exposes node configuration, the node state manager and a
 * worker view, registers and unregisters named worker and monitor listeners, and is closeable.
 */
package com.lorbenex.polars.cluster;

import java.io.Closeable;

/**
 * 管理worker的状态信息，可以注册、断开worker
 */
public interface MasterNodeCenter extends Closeable {

    NodeConfigurationManager getNodeConfiguration();

    MasterNodeManager getMasterNodeManager();

    /**
     * 获得所有worker，以view方式展示
     */
    WorkerInfoView getWorkerInfos();

    void registerWorkerListener(String name, ClusterWorkerStatusListener listener);

    void unregisterWorkerListener(String name);

    void registerMonitorListener(String name, ClusterMonitorStatusListener listener);

    void unregisterMonitorListener(String name);
}
