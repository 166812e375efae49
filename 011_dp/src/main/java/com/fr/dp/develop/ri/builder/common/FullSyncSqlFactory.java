package com.fr.dp.develop.ri.builder.common;

import java.util.Optional;

/**
 * 获取删除、timestamp列，schema table列
 */
public interface FullSyncSqlFactory {
    /**
     * 生成添加时间戳列的sql
     */
    Optional<String> getAddTimestampColumnSql();

    /**
     * 生成添加删除列的sql
     */
    Optional<String> getAddLogicalDeleteColumnSql();

    /**
     * 生成添加schemaTable列的sql
     */
    Optional<String> getAddSchemaTableColumnSql();
}
