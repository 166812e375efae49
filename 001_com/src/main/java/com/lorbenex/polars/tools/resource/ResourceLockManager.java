package com.lorbenex.polars.tools.resource;

import java.io.Closeable;

/**
 * ResourceLockManager
 * <p>
 * resource lock manager
 */
public interface ResourceLockManager<K> extends Closeable {


    /**
     * try to lock a resource
     *
     * @param key        key
     * @param lockMarker
     * @return
     */
    boolean tryLockShare(K key, String lockMarker);

    /**
     * If unlock failed,throw {@link IllegalStateException}
     *
     * @param key
     */
    void unlockShare(K key, String lockMarker);


    /**
     * Returns false right away when the key cannot be locked; it does not wait.
     */
    boolean tryLockExclusive(K key, String lockMarker);

    /**
     * If unlock failed,throw {@link IllegalStateException}
     *
     * @param key
     */
    void unlockExclusive(K key);

    boolean isShareLock(K key);

    boolean isExclusiveLock(K key);

    /**
     * Unlike unlockExclusive, this does nothing when no exclusive lock is held on the key.
     */
    void unlockExclusiveIfExists(K key);

    /**
     * Does nothing when no shared lock is held on the key.
     */
    void unlockShareIfExists(K key, String taskKey);
}
