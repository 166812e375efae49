/*
 * Contract for a keyed cache over one database table. Values are loaded from the database either
 * in the caller's session or in a fresh one, and invalidation messages that carry the table name
 * from linkedTableName clear one entry or all of them.
 */
package com.fr.decision.monitor.cache.item;

import com.fr.decision.monitor.cache.sync.CacheInvalidateInfo;

/**
 * 平台的一项数据缓存: 按键从数据库加载, 数据变化时失效
 */
public interface DecisionCacheItem<K, V> {

    void start() throws Exception;

    void stop() throws Exception;

    V get(K key) throws Exception;

    /**
     * 在当前会话中从数据库加载
     */
    V loadFromDatabase(K key) throws Exception;

    /**
     * 在新开的会话中从数据库加载
     */
    V loadFromDatabaseWithNewSession(K key) throws Exception;

    /**
     * @return 是否处理了这次失效
     */
    boolean invalidate(CacheInvalidateInfo invalidateInfo) throws Exception;

    void invalidateAll() throws Exception;

    /**
     * @return 数据来源的表(实体类名), 该表变化时缓存失效
     */
    String linkedTableName();

    long estimatedSize();
}
