/*
 * Fallback cluster used when no real one is installed. Its view holds only a locally built node,
 * its lock factory produces locks that live in this process, and isCluster is always false.
 */
package com.fr.cluster.core;

import com.fr.cluster.engine.standalone.StandaloneCore;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.cluster.lock.LocalClusterLockFactory;

/**
 * 集群核心卸载后的代理：只看得到本机，锁在进程内
 */
public class EmptyCluster implements Cluster {

    private static final EmptyCluster INSTANCE = new EmptyCluster();

    /**
     * The local node is built once, together with the singleton, so every getView call returns the
     * same view and the same node.
     */
    private final ClusterView view = new StandaloneCore.SingleNodeView(StandaloneCore.createLocalNode());
    private final ClusterLockFactory lockFactory = new LocalClusterLockFactory();

    private EmptyCluster() {
    }

    public static EmptyCluster getInstance() {
        return INSTANCE;
    }

    @Override
    public ClusterView getView() {
        return view;
    }

    @Override
    public ClusterLockFactory getLockFactory() {
        return lockFactory;
    }

    @Override
    public boolean isCluster() {
        return false;
    }
}
