package com.fr.function.cache;

/**
 * 函数计算结果的缓存
 *
 * @param <K> 键
 * @param <V> 值
 */
public interface FunctionCache<K, V> {

    V get(K key);

    void put(K key, V value);

    void clear();
}
