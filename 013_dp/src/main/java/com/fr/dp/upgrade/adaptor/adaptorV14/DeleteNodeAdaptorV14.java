/*
 * Converts a stored delete-node configuration into three new-style nodes: a DB_READ node over the
 * target table, a DATA_COMPARISON node and a DB_WRITE node. All three are derived from the one
 * configuration passed to the constructor, so the methods can be called in any order. The reader's
 * SQL is produced by the dialect of the target connection. The comparison key and the writer's
 * logical key both come from NodeBuildUtilV14.getDeleteLogicalPrimaryKey, so both nodes match rows
 * on the same column pairs.
 */
package com.fr.dp.upgrade.adaptor.adaptorV14;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteNodeAdaptorV14 {

    private final Configuration deleteNodeContent;

    public DeleteNodeAdaptorV14(Configuration deleteNodeContent) {
        this.deleteNodeContent = deleteNodeContent;
    }


    public Configuration getTargetReader() {
        String datasourceType = deleteNodeContent.getString("toDatasourceType");
        String connectionName = deleteNodeContent.getString("toConnectionName");
        String tableName = deleteNodeContent.getString("toTable");
        List<String> targetColumns = deleteNodeContent.getList("targetCondition", String.class);

        // Only deleteMode 1 combined with updateNull takes the dialect's deleteSelectSql, which
        // also receives markColumn. Every other combination selects just the target condition
        // columns, for example deleteMode 0, or deleteMode 1 with updateNull false.
        int deleteMode = deleteNodeContent.getInt("deleteMode");
        boolean updateNull = deleteNodeContent.getBool("updateNull");
        String markColumn = deleteNodeContent.getString("markColumn");
        String sql;
        try {
            DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
            if (deleteMode == 1 && updateNull) {
                sql = dialect.deleteSelectSql(targetColumns, dialect.tableName(tableName), markColumn);
            } else {
                sql = dialect.selectSql(targetColumns, dialect.tableName(tableName));
            }
        } catch (Exception e) {
            sql = "select * from " + tableName;
        }
        return NodeBuildUtilV14.buildDBReadNodeConf(datasourceType, connectionName, sql);
    }

    /**
     * Both arguments must already carry nodeContent.name and nodeContent.id, as the configurations
     * built by NodeBuildUtilV14 do. The comparison node refers to its two inputs by those values.
     */
    public Configuration getComparisonNode(Configuration originalTable, Configuration comparisonTable) {
        Map<String, String> comparisonOrigin = new HashMap<>();
        comparisonOrigin.put("originalTable", originalTable.getString("nodeContent.name"));
        comparisonOrigin.put("originalTableId", originalTable.getString("nodeContent.id"));
        comparisonOrigin.put("comparisonTable", comparisonTable.getString("nodeContent.name"));
        comparisonOrigin.put("comparisonTableId", comparisonTable.getString("nodeContent.id"));

        List<String> originCondition = deleteNodeContent.getList("originCondition", String.class);
        // The key pairs originCondition with targetCondition by index, and no other fields are
        // compared. markValue is read here with the same "Delete" default that the writer applies.
        return NodeBuildUtilV14.buildComparisonNodeConf(comparisonOrigin
                , NodeBuildUtilV14.getDeleteLogicalPrimaryKey(deleteNodeContent)
                , new ArrayList<>()
                , originCondition
                , deleteNodeContent.getString("markValue", "Delete"));
    }

    /**
     * The writer keeps the id, name and note of the stored delete node, so references to that
     * node's id still resolve after the upgrade.
     */
    public Configuration getTargetWriter() {
        return NodeBuildUtilV14.buildDeleteWriteNodeConf(deleteNodeContent);
    }
}
