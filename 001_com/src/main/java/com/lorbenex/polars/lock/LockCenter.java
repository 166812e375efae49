package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.local.LocalLockResource;

/**
 * Holds the lock resource every lock manager of this process applies its locks from. In-process
 * locks are used unless another resource is set.
 */
public enum LockCenter {
    INSTANCE;

    private volatile LockResource lockResource = new LocalLockResource();

    public LockResource getLockResource() {
        return lockResource;
    }

    /**
     * Lock managers created afterwards apply their locks from resource.
     */
    public void setLockResource(LockResource resource) {
        this.lockResource = resource;
    }
}
