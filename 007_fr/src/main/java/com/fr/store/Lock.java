package com.fr.store;

/**
 * 基于状态存储的简单锁
 */
public interface Lock {

    /**
     * @return 键原先不存在且已写入时为 true
     */
    boolean setIfNotExist(String tableName, String key, Object value);

    /**
     * @return 是否删除了锁
     */
    boolean deleteLock(String tableName, String key);
}
