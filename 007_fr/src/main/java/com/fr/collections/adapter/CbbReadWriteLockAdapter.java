/*
 * Exposes the cluster tools' read-write lock as a FineReadWriteLock, with each side wrapped as a
 * CbbLockAdapter.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineReadWriteLock;

/**
 * 把集群工具的读写锁适配为共享读写锁
 */
public class CbbReadWriteLockAdapter implements FineReadWriteLock {

    private final FineLock readLock;

    private final FineLock writeLock;

    public CbbReadWriteLockAdapter(com.fr.cbb.cluster.collections.api.FineReadWriteLock delegate) {
        // Each side is wrapped only once, so every call to readLock or writeLock returns the same
        // adapter. Lock and unlock then share one generation counter, which lease expiry relies
        // on.
        this.readLock = new CbbLockAdapter(delegate.readLock());
        this.writeLock = new CbbLockAdapter(delegate.writeLock());
    }

    @Override
    public FineLock readLock() {
        return readLock;
    }

    @Override
    public FineLock writeLock() {
        return writeLock;
    }
}
