/*
 * Gives a read lock and a write lock, each of them a FineLock.
 */
package com.fr.collections.api;

/**
 * 读写锁
 */
public interface FineReadWriteLock {

    FineLock readLock();

    FineLock writeLock();
}
