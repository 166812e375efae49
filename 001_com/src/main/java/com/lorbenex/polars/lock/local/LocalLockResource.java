/*
 * Hands out read and write locks for a LockPath as RecursiveReentrantLock instances in SHARED and
 * EXCLUSIVE mode, both built with lockType.
 */
package com.lorbenex.polars.lock.local;

import com.lorbenex.polars.lock.Lock;
import com.lorbenex.polars.lock.LockResource;
import com.lorbenex.polars.lock.RecursiveReentrantLock;
import com.lorbenex.polars.lock.common.model.LockPath;
import com.lorbenex.polars.lock.common.type.LockMode;
import com.lorbenex.polars.lock.common.type.LockType;

public class LocalLockResource implements LockResource {

    /**
     * Public and non-final: reassigning it affects only locks applied afterwards.
     */
    public static LockType lockType = LockType.LOCAL_BLOCK;

    @Override
    public Lock applyReadLock(LockPath lockPath) {
        return new RecursiveReentrantLock(LockMode.SHARED, lockPath, lockType);
    }

    @Override
    public Lock applyWriteLock(LockPath lockPath) {
        return new RecursiveReentrantLock(LockMode.EXCLUSIVE, lockPath, lockType);
    }
}
