package com.fr.dp.cache.domain.entities;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Package: com.fr.dp.cache.domain.entities
 * @Description: 缓存键值对协议
 */
public interface FDLCache<K, V> extends FDLCachePart {

    /**
     * 设置缓存键值
     *
     * @param key   键
     * @param value 值
     */
    int set(K key, V value);

    /**
     * 假如不存在，则设置
     * @param key 键
     *
     * @param value 值
     */
    int setIfNotExists(K key, V value);

    /**
     * 多值传入
     * @param map 传入的map
     * @return 是否成功
     */
    String setMany(Map<K, V> map);

    /**
     * 删除指定key
     *
     * @param keys 一个或多个键
     * @return 删除数量
     */
    Long del(K... keys);

    /**
     * 是否存在key元素
     *
     * @param key 键
     * @return 是否存在
     */
    boolean exists(K key);

    /**
     * 根据key 获取 value
     *
     * @param key 键
     * @return 值
     */
    V get(K key);

    /**
     * 得到多个值
     * @param keys key们
     * @return 多个值
     */
    List<V> getMany(K... keys);

    /**
     * 获取全部键值对
     *
     * @return 键值对Map
     */
    Map<K, V> getAll();

    /**
     * 获取全部key
     *
     * @return 键集合
     */
    Set<K> getKeys();

    /**
     * 获取数量
     *
     * @return 数量
     */
    Long getLength();

    /**
     * 获取全部value
     *
     * @return value集合
     */
    List<V> getValues();


}
