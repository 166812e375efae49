/*
 * Hands out write and read Lock objects for a LockPath; implementations must be Serializable.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockPath;

import java.io.Serializable;

public interface LockResource extends Serializable {

    /**
     * 申请写锁
     */
    Lock applyWriteLock(LockPath resource);

    /**
     * 申请读锁
     */
    Lock applyReadLock(LockPath resource);
}
