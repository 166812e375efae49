package com.fr.platform.scaffold.provider;

/**
 * 集群锁
 */
public interface PlatformScaffoldClusterLockProvider {
}
