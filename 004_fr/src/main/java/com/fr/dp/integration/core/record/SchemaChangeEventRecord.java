package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;
import java.util.Map;

/**
 * A change of a source table's structure. The factories build the concrete records.
 */
public abstract class SchemaChangeEventRecord extends EventRecord {

    private static final long serialVersionUID = 1L;

    /**
     * Kinds of schema change.
     */
    public enum SchemaChangeType {
        DROP_TABLE,
        RENAME_TABLE,
        COLUMN_CHANGE
    }

    private final SchemaChangeType schemaChangeType;

    /**
     * Per changed table, properties for its statistics (the columns after the change, charset...).
     */
    private Map<DBTable, Map<String, Object>> columnChangeTables;

    protected SchemaChangeEventRecord(SchemaChangeType schemaChangeType, DBTable sourceDBTable) {
        this.schemaChangeType = schemaChangeType;
        setType(EventRecordType.SCHEMA_CHANGE);
        setSourceDBTable(sourceDBTable);
    }

    public SchemaChangeType getSchemaChangeType() {
        return schemaChangeType;
    }

    public Map<DBTable, Map<String, Object>> getColumnChangeTables() {
        return columnChangeTables;
    }

    public void setColumnChangeTables(Map<DBTable, Map<String, Object>> columnChangeTables) {
        this.columnChangeTables = columnChangeTables;
    }

    @Override
    public long getSize() {
        return 1L;
    }

    public static TableChangeEventRecord ofDropTable(DBTable dbTable) {
        return new TableChangeEventRecord(SchemaChangeType.DROP_TABLE, dbTable, null);
    }

    public static TableChangeEventRecord ofChangeTableName(DBTable dbTable, DBTable changedTable) {
        return new TableChangeEventRecord(SchemaChangeType.RENAME_TABLE, dbTable, changedTable);
    }

    /**
     * Compares the columns before and after by name into added, dropped and changed columns.
     */
    public static ColumnChangeEventRecord ofAlterColumn(DBTable dbTable, List<DialectMetaColumn> beforeColumns,
                                                        List<DialectMetaColumn> afterColumns) {
        return new ColumnChangeEventRecord(dbTable, beforeColumns, afterColumns);
    }
}
