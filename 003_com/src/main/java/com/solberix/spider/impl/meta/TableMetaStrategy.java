/*
 * Contract for loading table metadata and checking whether a table exists.
 */
package com.solberix.spider.impl.meta;

public interface TableMetaStrategy {

    TableMeta getTableMeta(String tableSchema, String tableName, String alias);

    boolean isTableExist(String tableSchema, String tableName);
}
