/*
 * Cluster contract that adds a member view and a lock factory to ClusterConfig.
 */
package com.fr.cluster.core;

import com.fr.cluster.lock.ClusterLockFactory;

/**
 * 集群对外代理：成员视图和锁
 */
public interface Cluster extends ClusterConfig {

    ClusterView getView();

    ClusterLockFactory getLockFactory();
}
