package com.fr.store;

/**
 * 存储统计
 */
public interface StorageStatistics {

    /**
     * @return 表中的记录数
     */
    long getCount(String tableName);
}
