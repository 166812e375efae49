package com.fr.cbb.cluster.collections.api;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * Read/write lock shared by all cluster nodes: many readers or one writer.
 */
public interface FineReadWriteLock extends ReadWriteLock {

    @Override
    FineLock readLock();

    @Override
    FineLock writeLock();
}
