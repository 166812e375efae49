/*
 * Contract for a registry that hands out caches of four kinds: key-value FDLCache, FDLListCache,
 * FDLSetCache and FDLStringCache, plus fast forms of the key-value and list kinds. Most getters
 * that take a name return the cache already registered under it or create one. The getters without
 * a name build a new cache whose name comes from its builder. Key and value types are passed as
 * Jackson TypeReference objects because Java erases generic arguments at run time, and where only
 * one reference is taken the key type is String. The two close methods shut a cache and drop it
 * from the registry, one by name and one by instance.
 */
package com.fr.dp.cache.service;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLCachePart;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.entities.FDLStringCache;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

public interface FDLCacheService {
    /**
     * 按名字获取缓存，不存在时创建；同名缓存类型不符时抛出异常
     * @param name 对应缓存名字
     * @param valueTypeReference 值类型
     * @param keyTypeReference 键类型
     * @return 查找结果
     */
    <K, V> FDLCache<K, V> getCache(String name, TypeReference<V> valueTypeReference, TypeReference<K> keyTypeReference);

    /**
     * 同上，键类型为 String
     * TypeReference 可以看成一个类型载体, 用于传递泛型类型，通常以匿名子类的方式创建
     */
    <V> FDLCache<String, V> getCache(String name, TypeReference<V> typeReference);

    /**
     * 创建一个新的缓存，名字由构建器生成
     */
    <K, V> FDLCache<K, V> getCache(TypeReference<V> valueTypeReference, TypeReference<K> keyTypeReference);

    /**
     * 同上
     */
    <V> FDLCache<String, V> getCache(TypeReference<V> typeReference);

    /**
     * 获取链表缓存
     */
    <V> FDLListCache<V> getListCache(String name, TypeReference<V> typeReference);

    /**
     * 同上
     */
    <V> FDLListCache<V> getListCache(TypeReference<V> typeReference);

    /**
     * 获取集合缓存
     */
    <E> FDLSetCache<E> getSetCache(String name, TypeReference<E> typeReference);

    /**
     * 同上
     */
    <E> FDLSetCache<E> getSetCache(TypeReference<E> typeReference);

    /**
     * 获取字符串缓存
     */
    FDLStringCache getStringCache(String name);

    /**
     * 同上
     */
    FDLStringCache getStringCache();

    /**
     * 按名字获取快速缓存，不存在时创建
     */
    <K, V> FDLCache<K, V> getFastCache(String name, TypeReference<V> valueTypeReference, TypeReference<K> keyTypeReference);

    /**
     * 同上
     */
    <V> FDLCache<String, V> getFastCache(String name, TypeReference<V> typeReference);

    /**
     * 创建快速链表缓存
     */
    <E> FDLListCache<E> getFastListCache(String name, TypeReference<E> typeReference);

    /**
     * 关闭方法
     */
    void close(String name);

    /**
     * 关闭缓存并将其移除
     */
    void close(FDLCachePart cache);
}
