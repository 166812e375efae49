/*
 * Contract for state storage that can be backed by memory or Redis. Values are kept per table and
 * key, optionally with a serializer, an idle expiry or a converter that gives the value aliases.
 */
package com.fr.store;

import com.fr.serialization.Serializer;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 状态存储: 按表名和键保存对象, 支持过期时间和别名
 */
public interface Store {

    void save(String tableName, String key, Object value) throws Exception;

    void save(String tableName, String key, Object value, Serializer serializer) throws Exception;

    /**
     * @param activeTime 闲置多久后过期(毫秒), 每次读取刷新
     */
    void save(String tableName, String key, Object value, long activeTime) throws Exception;

    void save(String tableName, String key, Object value, Serializer serializer, long activeTime) throws Exception;

    /**
     * The converter derives alias strings from the value; these are the names the alias methods
     * below take.
     */
    void save(String tableName, String key, Object value, Converter converter) throws Exception;

    void save(String tableName, String key, Object value, Converter converter, long activeTime) throws Exception;

    <T> T get(String tableName, String key) throws Exception;

    <T> T get(String tableName, String key, Serializer<T> serializer) throws Exception;

    void delete(String tableName, String key);

    void deleteAlias(String tableName, String alias);

    List<Object> getAlias(String tableName, String alias) throws Exception;

    Set<String> groupOfSameAlias(String tableName, String alias) throws Exception;

    Set<String> aliasesOfKey(String tableName, String key) throws Exception;

    void clear(String tableName);

    Map<String, Object> getAllTableEntries(String tableName);

    Set<String> getAllTableKeys(String tableName);

    /**
     * 清空全部数据
     */
    @Deprecated
    void restart();

    /**
     * 按当前配置重建连接
     */
    void refresh();
}
