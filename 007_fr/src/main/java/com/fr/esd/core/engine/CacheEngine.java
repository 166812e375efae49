package com.fr.esd.core.engine;

import java.util.Collection;
import java.util.Optional;

/**
 * Store of cached values by key, with the strategies that decide when they are refreshed.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface CacheEngine<K, V> {

    /**
     * @return the cached value, empty when absent
     */
    Optional<V> get(K key);

    /**
     * @return whether the value was stored
     */
    boolean put(K key, V value);

    /**
     * @return whether a value was removed
     */
    boolean remove(K key);

    /**
     * The keys currently cached.
     */
    Collection<K> keys();

    /**
     * Removes every value.
     */
    void clear();

    /**
     * Stops the engine's background work.
     */
    void shutdown();
}
