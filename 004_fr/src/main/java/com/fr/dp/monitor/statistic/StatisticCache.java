/*
 * Holds statistics per work id in two tiers: live maps in memory and JSON strings in a pluggable
 * string map. get returns the live map when there is one and otherwise parses the stored JSON;
 * save moves a live map out as JSON. Both lock on the interned key, so calls for the same work id
 * run one at a time while other ids proceed.
 */
package com.fr.dp.monitor.statistic;

import com.solberix.utils.StringUtils;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.guava.collect.Interner;
import com.fr.third.guava.collect.Interners;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum StatisticCache {
    /**
     * 单例
     */
    INSTANCE;

    //workID -> StatisticInfo
    private final Map<String, Map<String, StatisticInfo>> workStatisticInfo;
    /**
     * volatile so a provider set through setCacheProvider is seen by every thread; entries of the
     * previous provider are not carried over.
     */
    private volatile Map<String, String> cache = new ConcurrentHashMap<>();

    private static final Interner<String> LOCK = Interners.newWeakInterner();

    StatisticCache() {
        this.workStatisticInfo = new ConcurrentHashMap<>();
    }

    public void setCacheProvider(Map<String, String> cacheProvider) {
        this.cache = cacheProvider;
    }

    public void remove(String key) {
        workStatisticInfo.remove(key);
        cache.remove(key);
    }

    public Map<String, StatisticInfo> getInMap(String key) {
        return workStatisticInfo.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    public Map<String, StatisticInfo> get(String key) {
        synchronized (LOCK.intern(key)) {
            if (workStatisticInfo.containsKey(key)) {
                //缓存中，直接返回
                return workStatisticInfo.get(key);
            } else {
                // The parsed map, or a new empty HashMap when nothing is stored, is not put into
                // the live tier, so changes made to it are not kept.
                return getInCache(key);
            }
        }
    }

    private Map<String, StatisticInfo> getInCache(String key) {
        String jsonString = cache.get(key);
        if (StringUtils.isEmpty(jsonString)) {
            return new HashMap<>();
        } else {
            return JsonUtil.parseToObject(jsonString, new TypeReference<Map<String, StatisticInfo>>() {
            });
        }
    }

    public void save(String key) {
        synchronized (LOCK.intern(key)) {
            //放回缓存中
            Map<String, StatisticInfo> remove = this.workStatisticInfo.remove(key);
            if (remove != null) {
                this.cache.put(key, JsonUtil.toJsonString(remove));
            }
        }
    }

    public void removeAll() {
        workStatisticInfo.clear();
        cache.clear();
    }

}
