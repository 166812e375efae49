/*
 * Indexes cache entries by the table names they were read from, so callers can evict one key,
 * everything from one table, or all cached data. put records each key under every given table in
 * cacheKeys and remembers the BICache it went into. The remove methods and checkAndExpired look
 * keys up in cacheKeys and evict them from every remembered cache. Changes to one table's entry go
 * through a lock from trafficControl. checkAndExpired uses the function set by
 * registerSpiderModifyTimeCalculator to decide, per table, whether to prune keys or evict them
 * all.
 */
package com.solberix.selector.api;

import com.solberix.config.SystemConfigManager;
import com.solberix.ehcache.factory.BICache;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlFactory;
import com.solberix.selector.api.cache.control.TrafficControlLock;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.TimerStamp;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Description<br/>
 * 默认的cache处理，按表记录缓存key
 * </p>
 */

public class DefaultSpiderCacheHitService implements SpiderCacheHitService {
    public static final DefaultSpiderCacheHitService INSTANCE = new DefaultSpiderCacheHitService();
    //表的cacheKey set
    private final Map<String, Set<Object>> cacheKeys = new ConcurrentHashMap<>();
    /**
     * Supplies the lock taken around per-table changes to cacheKeys in putCacheKye,
     * removeAll(String) and checkAndExpired.
     */
    private final TrafficControl trafficControl = TrafficControlFactory.create();
    /**
     * Every BICache ever passed to put; the shown code only adds to it, so evictions reach each
     * cache that may hold a key.
     */
    private final Set<BICache> allCaches = ConcurrentHashMap.newKeySet();
    /**
     * Maps a table name to its last modify time in milliseconds. Until one is registered it is
     * null, so apply throws inside checkAndExpired and the table is handled as changed.
     */
    private Function<String, Long> modifyTimeFunction;

    private DefaultSpiderCacheHitService() {
    }

    @Override
    public boolean isUseCache() {
        // Reads the system config on every call, so a config change applies from the next lookup.
        return SystemConfigManager.getSystemConfig().isUseCache();
    }

    @Override
    public Object get(@NotNull List<String> tableNames, BICache cache, Object key) {
        Object value = cache.get(key);
        if (value != null) {
            return value;
        } else {
            FineLoggerFactory.getLogger().debug("[{}]:ehcache has not key", getClass().getSimpleName());
            // A miss means the entry is gone from the cache, so the key is dropped from each
            // listed table's set to keep the index in step.
            removeFormCacheMap(tableNames, key);
            return null;
        }
    }

    @Override
    public List<Object> getKeys(@NotNull List<String> tableNames) {
        // Gathers each table's keys from a copy of its set; a key indexed under several tables
        // appears once per table, e.g. A→{k1}, B→{k1,k2} yields k1, k1, k2 in some order. Null
        // table names are skipped.
        return tableNames.stream()
                .filter(Objects::nonNull)
                .flatMap(tableName -> {
                    Set<Object> sets = cacheKeys.get(tableName);
                    if (CollectionUtils.isNotEmpty(sets)) {
                        Set<Object> keys = new HashSet<>(sets);
                        return keys.stream();
                    } else {
                        // Stream.flatMap treats a null mapped stream as empty, so a table with no
                        // keys adds nothing.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

    }

    @Override
    public void put(@NotNull List<String> tableNames, BICache cache, Object key, Object value) {
        //所有的cache放上去
        allCaches.add(cache);
        // The key is indexed under each non-null table before the value is stored, so once the
        // value is in the cache its key is already listed.
        tableNames.stream().filter(Objects::nonNull).forEach(tableName -> {
                    putCacheKye(tableName, key);
                }
        );
        cache.put(key, value);
    }

    private void putCacheKye(String tableName, Object key) {
        // The lookup, the creation of a new set and the put into cacheKeys run while holding this
        // lock, which finally releases even if adding throws.
        TrafficControlLock lock = trafficControl.offer(tableName);
        try {
            Set<Object> value = cacheKeys.get(tableName);
            if (value != null) {
                CollectionUtils.putIfAbsent(value, key);
            } else {
                Set<Object> keys = ConcurrentHashMap.newKeySet();
                keys.add(key);
                cacheKeys.put(tableName, keys);
            }
        } finally {
            lock.release();
        }
    }

    @Override
    public boolean remove(@NotNull String tableName, Object key) {
        // Drops the key from this table's set only; the same key listed under other tables stays
        // indexed there.
        Set<Object> keys = cacheKeys.get(tableName);
        if (CollectionUtils.isNotEmpty(keys)) {
            CollectionUtils.removeOneElement(keys, key);
        }
        // anyMatch stops at the first cache whose remove returns true, so caches after it in the
        // snapshot are not asked. The result is false when no cache held the key or none are
        // registered.
        return getAllCaches().stream().anyMatch(cache -> cache.remove(key));
    }

    @Override
    public boolean removeAll(@NotNull String tableName) {
        // Returns false only when an exception is thrown; both a non-empty and an empty table
        // return true.
        try {
            Set<Object> sets = cacheKeys.get(tableName);
            if (CollectionUtils.isNotEmpty(sets)) {
                // The entry is removed and its keys copied under the table lock, so they can still
                // be evicted from the caches afterwards.
                Set<Object> removeKeys;
                TrafficControlLock lock = trafficControl.offer(tableName);
                try {
                    Set<Object> removed = cacheKeys.remove(tableName);
                    // If another thread removed the entry between the unlocked get and this
                    // remove, removed is null and the set read earlier is used instead.
                    removeKeys = new HashSet<>(removed != null ? removed : sets);
                } finally {
                    lock.release();
                }
                // Eviction runs outside the lock, on the copied keys, against every remembered
                // cache.
                removeKeys.forEach(key -> getAllCaches().forEach(c -> c.remove(key)));
                FineLoggerFactory.getLogger().info("[{}]:clear table:{} ! cache key size {}", getClass().getSimpleName(), tableName, removeKeys.size());
                return true;
            } else {
                FineLoggerFactory.getLogger().info("[{}]:clear table:{} ! cache key is empty", getClass().getSimpleName(), tableName);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("clear tableName exception", e);
            return false;
        }
        FineLoggerFactory.getLogger().warn("[{}]:clear tableName is null", getClass().getSimpleName());
        return true;

    }

    @Override
    public boolean removeAll() {
        TimerStamp time = new TimerStamp();
        // Clears the index before the caches; allCaches itself is kept, so later evictions still
        // reach the same caches.
        cacheKeys.clear();
        getAllCaches().forEach(BICache::removeAll);
        FineLoggerFactory.getLogger().info("[{}]: clear all cache ! cost time {} ms", this.getClass().getSimpleName(), time.calDuration());
        return true;
    }


    @Override
    public void checkAndExpired(long expiredPeriod, TimeUnit timeUnit) {
        // 获取过期时间 millis 单位
        long expiredMillis = timeUnit.toMillis(expiredPeriod);
        FineLoggerFactory.getLogger().info("spider expiredCheck start! cacheMap size:{}", cacheKeys.size());
        TimerStamp time = new TimerStamp();
        Collection<String> tableNames = cacheKeys.keySet();
        // Iterating the live key set of a ConcurrentHashMap is allowed while entries are removed.
        for (String tableName : tableNames) {
            Long modifyTime = null;
            try {
                modifyTime = modifyTimeFunction.apply(tableName);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().warn("table {} maybe not exists", tableName);
            }
            // Example: with expiredMillis 1,800,000, an age time.getTime() - modifyTime of
            // 2,000,000 takes this branch and only prunes. An age of 1,000,000, or a null modify
            // time, goes to the else branch and evicts every key of the table.
            if (modifyTime != null && (time.getTime() - modifyTime >= expiredMillis)) {
                //没有过期：表在检查周期内未修改，只清理缓存中已不存在的key
                Set<Object> keys = cacheKeys.getOrDefault(tableName, Collections.emptySet());
                for (Object key : keys) {
                    // True when no remembered cache returns a value for the key; with no caches
                    // registered, noneMatch is true and every key is pruned.
                    boolean allAntiExist = getAllCaches().stream().map(cache -> cache.get(key)).noneMatch(k -> k != null);
                    //所有的一级缓存都找不到
                    if (allAntiExist) {
                        // Removing during the loop is allowed because the set comes from
                        // ConcurrentHashMap.newKeySet.
                        keys.remove(key);
                    }
                }
                TrafficControlLock lock = trafficControl.offer(tableName);
                try {
                    if (keys.isEmpty()) {
                        // The two-argument remove drops the entry only if the table still maps to
                        // a value equal to keys, here an empty set.
                        cacheKeys.remove(tableName, keys);
                    }
                } finally {
                    lock.release();
                }
            } else {
                //过期：表最近修改过或修改时间未知
                Set<Object> keys = cacheKeys.remove(tableName);
                // Null when another thread removed the table after its name was read.
                if (keys == null) {
                    continue;
                }
                for (Object key : keys) {
                    getAllCaches().forEach(cache -> cache.remove(key));
                }
            }
        }
        FineLoggerFactory.getLogger().info("spider expiredCheck finished! cacheMap size:{} and cost time {} ms", cacheKeys.size(), time.calDuration());
    }

    private void removeFormCacheMap(List<String> tableNames, Object key) {
        tableNames.stream().filter(Objects::nonNull).forEach(tableName -> {
            Set<Object> value = cacheKeys.get(tableName);
            if (value != null) {
                value.remove(key);
            }
        });
    }

    public void registerSpiderModifyTimeCalculator(Function<String, Long> modifyTimeFunction) {
        // Assigns to INSTANCE whatever the receiver is.
        INSTANCE.modifyTimeFunction = modifyTimeFunction;
    }

    private List<BICache> getAllCaches() {
        // Returns a copy, so callers iterate a fixed list while put may add caches concurrently.
        return new ArrayList<>(allCaches);
    }
}
