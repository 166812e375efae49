/*
 * Contract for a first-level cache of detail-table result sets. Each cached key is tied to the
 * table names it was read from, so entries can be dropped per key, per table or all at once.
 * isUseCache takes the tables, so the answer can depend on them.
 */
package com.solberix.selector.api;

import com.solberix.ehcache.factory.BICache;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Description<br/>
 * 明细表 result set cache 一级缓存接口
 * </p>
 */

public  interface DirectCacheHitService {
    // 是否走一级缓存
    boolean isUseCache(@NotNull List<String> tableNames);

    Object get(@NotNull List<String> tableNames, BICache cache, Object key);

    List<Object> getKeys(@NotNull List<String> tableNames);

    void put(@NotNull List<String> tableNames, BICache cache, Object key, Object value);

    boolean remove(@NotNull String tableName, Object key);

    boolean removeAll(@NotNull String tableName);

    boolean removeAll();

    void expiredCheck();
}
