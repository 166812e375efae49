/*
 * Lock lookup by owner class, by name, or by namespace and name.
 */
package com.fr.cluster.lock;

/**
 * 按名称取集群锁；同名取到同一把锁
 */
public interface ClusterLockFactory {

    ClusterLock get(Class<?> owner);

    ClusterLock get(String name);

    ClusterLock get(String namespace, String name);
}
