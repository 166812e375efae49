package com.fr.esd.service;

import com.fr.esd.core.engine.CacheEngine;
import com.fr.esd.core.strategy.basic.ExecutableStrategy;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;

/**
 * The data set result cache (ESD): values by key, each governed by a strategy. Keys can be given
 * directly, by strategy id (String), or as another object turned into keys by an
 * {@link ExtraKeyMapper}. Three ways of dropping a value: invalidate (mark stale, recomputed on
 * next use), refresh (recompute now) and terminate (remove with its strategy).
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface ESDServiceProvider<K, V> {

    CacheEngine<K, V> getEngine();

    /**
     * @return whether the cache service is running
     */
    boolean available();

    boolean invalidateCache(String id);

    <E> void invalidateCaches(E extra, ExtraKeyMapper<E, K> mapper, boolean cascade);

    void invalidateCaches(String... ids);

    boolean invalidateCache(K key);

    void invalidateCaches(Collection<K> keys);

    void invalidateAll();

    boolean refreshCache(String id);

    boolean refreshCache(String id, String reason);

    boolean refreshCache(K key);

    void refreshCaches(String... ids);

    <E> void refreshCaches(E extra, ExtraKeyMapper<E, K> mapper, boolean cascade);

    void refreshCaches(Collection<K> keys);

    void refreshAll();

    boolean terminateCache(String id);

    void terminateCaches(String... ids);

    boolean terminateCache(K key);

    <E> void terminateCaches(E extra, ExtraKeyMapper<E, K> mapper, boolean cascade);

    void terminateCaches(Collection<K> keys);

    void terminateAll();

    Optional<V> getCache(String id);

    Optional<V> getCache(K key);

    /**
     * @param mapper null to use the mapper registered for the object's class
     */
    <E> Optional<V> getCache(E extra, ExtraKeyMapper<E, K> mapper);

    /**
     * The cached value, computed by the key's strategy when absent.
     */
    Optional<V> computeCache(K key);

    Optional<V> computeCache(K key, Function<K, V> function);

    <E> void registerMapper(Class<E> type, ExtraKeyMapper<E, K> mapper);

    <E> void unregisterMapper(Class<E> type);

    boolean putCache(K key, V value);

    /**
     * @param mapper null to use the mapper registered for the object's class
     */
    <E> void putCache(E extra, ExtraKeyMapper<E, K> mapper, V value);

    boolean putCacheIfAbsent(K key, V value);

    Optional<ExecutableStrategy<K, V>> getStrategy(K key);

    Optional<ExecutableStrategy<K, V>> getStrategy(String id);

    Collection<ExecutableStrategy<K, V>> getAllStrategies();

    Collection<ExecutableStrategy<K, V>> getStrategies(Collection<String> ids);
}
