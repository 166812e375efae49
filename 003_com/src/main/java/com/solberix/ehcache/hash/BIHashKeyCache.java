/*
 * Decorates another BICache so that each key is replaced by a long hash from AssistUtils.hashCode,
 * and each value is stored as a Pair of the original key and the value. Lookups hash the key
 * again, then compare the pair's stored key with the requested one, so two keys whose hashes
 * collide never read each other's value. A put under a colliding key still replaces the earlier
 * entry, since both land under one hash. Configuration, statistics and removeAll pass straight
 * through.
 */
package com.solberix.ehcache.hash;

import com.solberix.base.tuple.Pair;
import com.solberix.ehcache.factory.BICache;
import com.solberix.utils.CompareUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.statistics.StatisticsGateway;

import org.jetbrains.annotations.NotNull;

public class BIHashKeyCache implements BICache {
    private final BICache biCache;

    public BIHashKeyCache(@NotNull BICache biCache) {
        this.biCache = biCache;
    }

    @Override
    public boolean put(Object key, Object value) {
        // The original key travels inside the value so that get and containsKey can later tell
        // colliding keys apart.
        return biCache.put(translateKey(key), translateValue(key, value));
    }

    @Override
    public <T> T get(Object key) {
        @SuppressWarnings("unchecked")
        Pair<Object, T> pair = (Pair<Object, T>) biCache.get(translateKey(key));
        // hashed keys may collide, so the stored original key is compared as well
        return pair != null && CompareUtils.isEqual(pair.getFirst(), key) ? pair.getSecond() : null;
    }

    @Override
    public Element getElement(Object key) {
        // For entries put through this wrapper the Element's value is the stored Pair, not the
        // caller's value, and no key comparison is made here.
        return biCache.getElement(translateKey(key));
    }

    @Override
    public boolean containsKey(Object key) {
        // Same hash-then-compare check as get; a hit whose stored key differs counts as absent.
        Pair<?, ?> pair = biCache.get(translateKey(key));
        return pair != null && CompareUtils.isEqual(pair.getFirst(), key);
    }

    @Override
    public boolean remove(Object key) {
        // Removes whatever sits under the hash, even an entry put under a different key with the
        // same hash.
        return biCache.remove(translateKey(key));
    }

    @Override
    public void removeAll() {
        biCache.removeAll();
    }

    @Override
    public CacheConfiguration getCacheConfiguration() {
        return biCache.getCacheConfiguration();
    }

    @Override
    public StatisticsGateway getStatistics() {
        return biCache.getStatistics();
    }

    private long translateKey(Object key) {
        return AssistUtils.hashCode(key);
    }

    private Pair<Object, Object> translateValue(Object key, Object value) {
        return new Pair<Object, Object>(key, value);
    }

    @Override
    public boolean equals(Object object) {
        // Two wrappers are equal when the caches they wrap are equal, so wrapping one cache twice
        // gives equal objects.
        return object instanceof BIHashKeyCache && AssistUtils.equals(biCache, ((BIHashKeyCache) object).biCache);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(biCache);
    }
}
