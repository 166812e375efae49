package com.fr.platform.scaffold.provider.kv;

import com.fr.serialization.Serializer;
import com.fr.store.Converter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 键值存储(可带别名和过期时间), 用于登录状态、验证码等会话数据
 */
public interface PlatformScaffoldKV {

    /**
     * 设置kv值
     *
     * @param k          键
     * @param value      值
     * @param serializer key value 的convert
     * @param <T>
     */
    <T> void put(String k, T value, Serializer<T> serializer) throws Exception;


    /**
     * 获取对应key 的值
     *
     * @param k
     * @param serializer key value 的 convert
     * @param <T>
     * @return
     */
    <T> T get(String k, Serializer<T> serializer) throws Exception;


    /**
     * 设置对象
     *
     * @param k
     * @param v
     */
    void put(String k, Object v) throws Exception;


    /**
     * 设置对象 value \ expired 时间为 s
     *
     * @param k
     * @param v
     * @param expired 过期秒
     */
    <T> void put(String k, T v, Serializer<T> serializer, int expired) throws Exception;


    /**
     * 设置对象 value \ expired 时间为 s
     *
     * @param k
     * @param v
     * @param expired 过期秒
     */
    void put(String k, Object v, int expired) throws Exception;


    /**
     * 查询删除key 的值
     *
     * @param k
     */
    void delete(String k) throws Exception;


    /**
     * 删除别名  以及共同的值
     *
     * @param alias
     */
    void deleteAlias(String alias) throws Exception;


    /**
     * 获取对应key 的值
     *
     * @param k
     * @param <T>
     * @return
     * @throws Exception 未使用serializer 的必须使用Convert
     */
    <T> T get(String k) throws Exception;


    /**
     * 通过对象转换 带上别名 为了与以前的storage保持一致 别名为字符串hash 前面加nv
     *
     * @param key
     * @param value
     * @param <T>
     */
    @Deprecated
    <T, U> void put(String key, T value, Converter<U> convert) throws Exception;


    /**
     * 计算别名hashcode 存入list 插入set集合 存入OA获取 传入字符串hash后的hashcode
     *
     * @param key
     * @param value
     * @param <T>
     * @throws Exception
     */
    <T> void put(String key, T value, String[] alias) throws Exception;


    /**
     * 设置对象 并指定其过期时间  保证原子性
     *
     * @param key
     * @param value
     * @param expired
     */
    <T, U> void put(String key, T value, Converter<U> convert, long expired) throws Exception;


    /**
     * 设置对象 会一直存在
     *
     * @param key
     * @param value
     */
    <T> void putPermanently(String key, T value, Serializer<T> serializer) throws Exception;


    /**
     * 设置对象 会一直存在
     *
     * @param k
     * @param v
     */
    void putPermanently(String k, Object v) throws Exception;


    /**
     * 设置对象 会一直存在
     *
     * @deprecated 这两个方法后面一定要删掉 用这两个方法调用的方法必须有序列化的convert 不删的话 把convert方法干掉
     */
    @Deprecated
    <T, U> void putPermanently(String k, T v, Converter<U> convert) throws Exception;


    /**
     * 计算别名hashcode 存入list 插入set集合 存入OA获取 传入字符串hash后的hashcode
     *
     * @param key
     * @param value
     * @param <T>
     * @throws Exception
     */
    <T> void putPermanently(String key, T value, String[] alias) throws Exception;


    /**
     * 获取 key&value 的list
     *
     * @param alias
     * @return
     */
    List<Object> getAlias(String alias) throws Exception;


    /**
     * Paired with deleteLock; unlike most methods here it reports the outcome as a boolean and
     * declares no checked exception.
     */
    boolean setIfNotExist(String key, Object value);


    /**
     * 删除锁
     *
     * @param key
     * @return
     */
    boolean deleteLock(String key);


    /**
     * 通过别名查询所有相同别名的key
     *
     * @param alias
     * @return
     */
    Set<String> keysOfSameAlias(String alias) throws Exception;


    /**
     * 查询key下的别名集合
     *
     * @param key
     * @return
     */
    Set<String> aliasesOfKey(String key) throws Exception;


    /**
     * 清空所有数据
     */
    void clearAll();


    /**
     * 获取全部数据
     *
     * @return
     */
    Map<String, Object> getAllEntries();


    /**
     * 获取全部key
     *
     * @return
     */
    Set<String> getAllKeys();
}
