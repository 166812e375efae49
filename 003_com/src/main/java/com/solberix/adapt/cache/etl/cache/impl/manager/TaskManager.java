package com.solberix.adapt.cache.etl.cache.impl.manager;

/**
 * Tracks the tasks computing each key, so they can be cleaned up when the key is given up.
 */
public interface TaskManager<K, T> {

    void registerTask(K key, T task);

    /**
     * Cancels and forgets the tasks of the key.
     */
    void doClean(K key);
}
