package com.fr.dp.publicdata.fdl.service;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

/**
 * Creates tables on the BI side for a data pack and reports the resulting name.
 */
public interface PublicDataTableService {
    /**
     * 创建ETL表，返回创建的表名
     * @param packId 表所关联的数据包 ID
     * @param tableName 表名
     * @param connName 连接名
     * @param metaColumnList 表的字段元数据列表
     * @return 创建的 ETL 表的名称
     */
    String createETLTable(String packId, String tableName, String connName, List<DialectMetaColumn> metaColumnList);
}
