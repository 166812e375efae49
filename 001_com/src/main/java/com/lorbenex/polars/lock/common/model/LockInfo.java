/*
 * Records one acquired lock: the locked object, two path strings that the local locks leave null,
 * and a per-thread hold count used by ReentrantLock.
 */
package com.lorbenex.polars.lock.common.model;

import java.util.concurrent.atomic.AtomicInteger;

public class LockInfo {
    private LockObject lockObject;
    private String zkLockPath;
    private String parentPath;

    /**
     * Starts at 1 because an instance is created for the first hold.
     */
    public AtomicInteger lockCount = new AtomicInteger(1);

    public LockInfo(LockObject lockObject, String zkLockPath, String parentPath) {
        this.lockObject = lockObject;
        this.zkLockPath = zkLockPath;
        this.parentPath = parentPath;
    }

    public LockObject getLockObject() {
        return lockObject;
    }

    public String getZkLockPath() {
        return zkLockPath;
    }

    public String getParentPath() {
        return parentPath;
    }
}
