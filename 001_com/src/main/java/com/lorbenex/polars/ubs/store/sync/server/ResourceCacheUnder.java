/*
 * Callbacks that ResourceCache uses to build missing values and dispose of removed ones.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.tools.Pair;

public interface ResourceCacheUnder<K, V> {
    /**
     * 移除
     */
    void dealRemove(Pair<K, V> removed);

    /**
     * 创建数据
     */
    V create(K key);
}
