package com.fr.dp.integration.datasource.rdbms;

import com.fr.dp.datasource.meta.DBTable;

/**
 * Builds the schema-and-table form of a table, the form the task logs key tables by.
 */
public class DBTableCreator {

    private DBTableCreator() {
    }

    public static DBTable createSchemaDBTable(TableId tableId) {
        return DBTable.ofSchemaTable(tableId.schema(), tableId.table());
    }

    public static DBTable createSchemaDBTable(DBTable dbTable) {
        return DBTable.ofSchemaTable(dbTable.getSchemaName(), dbTable.getTableName());
    }
}
