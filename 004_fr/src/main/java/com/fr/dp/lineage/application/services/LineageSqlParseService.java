package com.fr.dp.lineage.application.services;

import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;

import java.util.List;

/**
 * The datasource and default schema give the context for table names in the SQL that carry no
 * schema of their own.
 */
public interface LineageSqlParseService {

    /**
     * 从SQL中获取表节点
     * @param sql SQL
     * @param datasource 数据库源
     * @param defaultSchema 默认schema
     * @return 表节点
     */
    List<LineageNodeEntity> getTableNodesFromSql(String sql, String datasource, String defaultSchema);

    /**
     * 获取SQL中的表资源
     *
     * @param sqlText       原SQL
     * @param datasource    数据库源
     * @param defaultSchema 默认schema
     * @return 去重、去别名后的表资源信息
     */
    List<TableResourceVO> getTableResourceFromSql(String sqlText, String datasource, String defaultSchema);

}
