package com.fr.dp.datasource.ds;

/**
 * Doris data model, chosen from the key clause by DorisFieldResolver.getDorisTypeAndKeys.
 */
public enum DorisTableType implements TableType {
    /**
     * 聚合模型
     */
    AGGREGATE,
    /**
     * 唯一模型(未设置"enable_unique_key_merge_on_write" = "true"时使用)
     */
    UNIQUE_MERGE_ON_READ,
    /**
     * 唯一模型, 且enable_unique_key_merge_on_write = "true"
     */
    UNIQUE_MERGE_ON_WRITE,
    /**
     * 明细模型
     */
    DUPLICATE;
}
