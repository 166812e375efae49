/*
 * Extends the standard Lock with leased locking, forced release, and queries on whether the lock
 * is held at all and whether the calling thread holds it.
 */
package com.fr.collections.api;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * 锁，集群模式下各节点共享
 */
public interface FineLock extends Lock {

    /**
     * 加锁，持有超过租期后自动释放
     */
    void lock(long leaseTime, TimeUnit unit);

    /**
     * 不论持有者，强制释放锁
     */
    void forceUnlock();

    boolean isLocked();

    boolean isHeldByCurrentThread();
}
