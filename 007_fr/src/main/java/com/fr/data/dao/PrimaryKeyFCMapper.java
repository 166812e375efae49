package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * The primary key field: column and field have the same name and never hold null.
 */
public class PrimaryKeyFCMapper extends FieldColumnMapper {

    public PrimaryKeyFCMapper(String name, int type, ColumnSize columnSize) {
        super(name, type, name, columnSize, false);
    }

    @Override
    public boolean isPrimaryKey() {
        return true;
    }
}
