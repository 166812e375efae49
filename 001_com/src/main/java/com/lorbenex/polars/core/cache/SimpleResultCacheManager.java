/*
 * Keeps result caches in process as encoded byte arrays keyed by sign. They sit in a size-bounded
 * cache whose entries expire after a period without access and which records statistics. Writes
 * are serialized by a lock, and a write that throws removes that key before rethrowing. Reads skip
 * the lock. get decodes the stored bytes through ResultCaches, while getValue returns them as they
 * are.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.cache.CacheStats;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SimpleResultCacheManager implements ResultCacheManager {
    private final Cache<Long, byte[]> cache;
    private final Lock lock;

    public SimpleResultCacheManager() {
        // By default the cache holds at most 1000 entries, each expiring 20 minutes after its last
        // access.
        this(1000, Duration.ofMinutes(20));
    }

    public SimpleResultCacheManager(long maximumSize,Duration duration) {
        cache = CacheBuilder.newBuilder().maximumSize(maximumSize).expireAfterAccess(duration).recordStats().build();
        this.lock = new ReentrantLock();
    }

    @Override
    public void store(long sign, ResultCache resultCache) throws Exception {
        lock.lock();
        try {
            // If encode throws, nothing is put, but the invalidate below still drops any older
            // value stored under the same sign.
            cache.put(sign, resultCache.encode());
        } catch (Exception e) {
            cache.invalidate(sign);
            throw e;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void store(long sign, byte[] resultCache) throws Exception {
        lock.lock();
        try {
            cache.put(sign, resultCache);
        } catch (Exception e) {
            cache.invalidate(sign);
            throw e;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<ResultCache> get(long sign) throws Exception {
        // A missing or expired key gives null here, which is mapped to an empty Optional.
        byte[] result = cache.getIfPresent(sign);
        if (result != null) {
            return Optional.of(ResultCaches.decode(result));
        }
        return Optional.empty();
    }

    @Override
    public Optional<byte[]> getValue(long sign) throws Exception {
        byte[] result = cache.getIfPresent(sign);
        return Optional.ofNullable(result);
    }

    /**
     * These figures are only filled in because the builder called recordStats.
     */
    public CacheStats stats() {
        return cache.stats();
    }
}
