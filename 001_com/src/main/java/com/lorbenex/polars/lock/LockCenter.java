package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.local.LocalLockResource;

/**
 * Holds the lock resource every lock manager of this process applies its locks from: in-process
 * locks.
 */
public enum LockCenter {
    INSTANCE;

    private final LockResource lockResource = new LocalLockResource();

    public LockResource getLockResource() {
        return lockResource;
    }
}
