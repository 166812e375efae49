package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.meta.DBTable;

/**
 * A source table was dropped or renamed. For a rename the changed table is the new name.
 */
public class TableChangeEventRecord extends SchemaChangeEventRecord {

    private static final long serialVersionUID = 1L;

    private final DBTable changedTableId;

    public TableChangeEventRecord(SchemaChangeType schemaChangeType, DBTable sourceDBTable, DBTable changedTableId) {
        super(schemaChangeType, sourceDBTable);
        this.changedTableId = changedTableId;
    }

    public DBTable getChangedTableId() {
        return changedTableId;
    }
}
