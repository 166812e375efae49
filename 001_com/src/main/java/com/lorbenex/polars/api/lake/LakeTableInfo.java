/*
 * Describes a table: its name, db and schema names, partition fields, column infos and a config
 * map. It is made through the static create factories. The overloads that take no location use
 * DEFAULT_DB_NAME and DEFAULT_SCHEMA_NAME and no partition fields.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.util.HashMap;
import java.util.Map;

public class LakeTableInfo {

    /**
     * The db name used by the create overloads that take no location.
     */
    public static String DEFAULT_DB_NAME = "default_db";

    public static String DEFAULT_SCHEMA_NAME = "default_schema";


    private final String tableName;
    private final String dbName;
    private final String schemaName;
    private final PartitionField[] partitionFields;
    private final ColumnInfo[] columnInfos;
    private final Map<String, String> tableConfig;

    /**
     * Package-private, so code outside the package uses the create factories. Arrays and the map
     * are stored without copying, so the getters return the same objects.
     */
    LakeTableInfo(String tableName, String dbName, String schemaName, PartitionField[] partitionFields, ColumnInfo[] columnInfos, Map<String, String> tableConfig) {
        this.tableName = tableName;
        this.dbName = dbName;
        this.schemaName = schemaName;
        this.partitionFields = partitionFields;
        this.columnInfos = columnInfos;
        this.tableConfig = tableConfig;
    }


    public static LakeTableInfo create(String tableName, String dbName, String schemaName, PartitionField[] partitionFields, ColumnInfo[] columnInfos, Map<String, String> tableConfig){
        return new LakeTableInfo(tableName, dbName, schemaName, partitionFields, columnInfos, tableConfig);
    }

    public static LakeTableInfo create(TableIdentifier tableIdentifier, PartitionField[] partitionFields, ColumnInfo[] columnInfos, Map<String, String> tableConfig){
        // The identifier's table space name becomes dbName. For example, table space "a" and
        // schema "b" give getDbName() "a" and getSchemaName() "b".
        return new LakeTableInfo(tableIdentifier.getTableName(), tableIdentifier.getTableSpaceName(), tableIdentifier.getSchemaName(), partitionFields, columnInfos, tableConfig);
    }

    public static LakeTableInfo create(String tableName,  ColumnInfo[] columnInfos){
        // Uses an empty partition array and a new mutable HashMap, so getPartitionFields and
        // getTableConfig are never null for this overload.
        return new LakeTableInfo(tableName, DEFAULT_DB_NAME, DEFAULT_SCHEMA_NAME, new PartitionField[]{},columnInfos, new HashMap<>());
    }

    public static LakeTableInfo create(String tableName, ColumnInfo[] columnInfos, Map<String, String> tableConfig){
    // Keeps the caller's config map as given, even if it is null.
    return new LakeTableInfo(tableName, DEFAULT_DB_NAME, DEFAULT_SCHEMA_NAME, new PartitionField[]{},columnInfos, tableConfig);
    }

    public String getTableName() {
        return tableName;
    }

    public String getDbName() {
        return dbName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public PartitionField[] getPartitionFields() {
        return partitionFields;
    }

    public ColumnInfo[] getColumnInfos() {
        return columnInfos;
    }

    public Map<String, String> getTableConfig() {
        return tableConfig;
    }
}
