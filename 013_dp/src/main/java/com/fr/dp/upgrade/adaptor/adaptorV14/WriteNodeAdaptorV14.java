/*
 * Converts a stored write-node configuration into a DB_READ node over the target table, a
 * DATA_COMPARISON node and a DB_WRITE node, all derived from the one configuration passed in. The
 * comparison node sorts the field transfer items into key pairs and compared pairs. An item is a
 * key pair when its write column is listed in compareColumns. getUpgradeWriteType classifies the
 * stored node as a GP load, a delete-write or an append.
 */
package com.fr.dp.upgrade.adaptor.adaptorV14;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteNodeAdaptorV14 {

    private final Configuration originWriter;

    public WriteNodeAdaptorV14(Configuration writer) {
        originWriter = writer;
    }


    public Configuration getTargetReader() {
        String datasourceType = originWriter.getString("toDatasourceType");
        String connectionName = originWriter.getString("toConnectionName");
        String tableName = originWriter.getString("toTable");
        String selectAllSql;
        try {
            // Any failure, whether in the connection lookup or in the dialect, falls back to the
            // unquoted table name, so a reader node is always returned.
            DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
            selectAllSql = String.format("select * from %s", dialect.tableName(tableName));
        } catch (Exception e) {
            selectAllSql = "select * from " + tableName;
        }
        return NodeBuildUtilV14.buildDBReadNodeConf(datasourceType, connectionName, selectAllSql);
    }

    public Configuration getComparisonNode(Configuration originalTable, Configuration comparisonTable) {
        Map<String, String> comparisonOrigin = new HashMap<>();
        comparisonOrigin.put("originalTable", originalTable.getString("nodeContent.name"));
        comparisonOrigin.put("originalTableId", originalTable.getString("nodeContent.id"));
        comparisonOrigin.put("comparisonTable", comparisonTable.getString("nodeContent.name"));
        comparisonOrigin.put("comparisonTableId", comparisonTable.getString("nodeContent.id"));

        List<String> compareColumns = originWriter.getList("compareColumns", String.class);
        List<List<String>> logicalPrimaryKey = new ArrayList<>();
        List<List<String>> comparisonField = new ArrayList<>();
        List<String> originalTableField = new ArrayList<>();

        List<Configuration> fieldTransferItems = originWriter.getListConfiguration("fieldTransferItems");

        // Example: items id->ID and amt->AMT with compareColumns [ID] give logicalPrimaryKey [[id,
        // ID]], comparisonField [[amt, AMT]] and originalTableField [id, amt]. Every read column
        // goes into originalTableField, whichever list its pair joins.
        for (Configuration fieldTransferItem : fieldTransferItems) {
            Configuration readColumn = fieldTransferItem.getConfiguration("readColumn");
            Configuration writeColumn = fieldTransferItem.getConfiguration("writeColumn");

            List<String> transferItem = new ArrayList<>();
            transferItem.add(readColumn.getString("name"));
            transferItem.add(writeColumn.getString("name"));

            if (compareColumns.contains(writeColumn.getString("name"))) {
                logicalPrimaryKey.add(transferItem);
            } else {
                comparisonField.add(transferItem);
            }
            originalTableField.add(readColumn.getString("name"));
        }
        return NodeBuildUtilV14.buildComparisonNodeConf(comparisonOrigin
                , logicalPrimaryKey, comparisonField, originalTableField, "Removed");
    }

    public Configuration getTargetWriterConf() {
        return NodeBuildUtilV14.buildDBWriteNodeConf(originWriter);
    }

    /**
     * The type GPLOAD_WRITE is checked first and wins over any writeType. writeType 1 maps to
     * DELETE_WRITE, and every other value maps to APPEND. This method never returns INCREMENTAL.
     */
    public UpgradeWriteType getUpgradeWriteType() {
        int writeType = originWriter.getInt("writeType");
        if ("GPLOAD_WRITE".equals(originWriter.getString("type"))) {
            return UpgradeWriteType.GP_LOAD;
        }
        if (writeType == 1) {
            return UpgradeWriteType.DELETE_WRITE;
        }
        return UpgradeWriteType.APPEND;
    }

    public enum UpgradeWriteType {
        DELETE_WRITE, APPEND, INCREMENTAL, GP_LOAD
    }
}
