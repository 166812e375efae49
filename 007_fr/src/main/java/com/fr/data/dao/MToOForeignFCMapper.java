package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * A many-to-one field: the column holds the primary key of a row of the related class's table.
 */
public class MToOForeignFCMapper extends FieldColumnMapper {

    private final Class relatedClass;

    private final boolean cascadeDelete;

    /**
     * @param cascadeDelete whether deleting the related row deletes this one
     */
    public MToOForeignFCMapper(String fieldName, int type, String columnName, ColumnSize columnSize,
                               boolean nullable, Class relatedClass, boolean cascadeDelete) {
        super(fieldName, type, columnName, columnSize, nullable);
        this.relatedClass = relatedClass;
        this.cascadeDelete = cascadeDelete;
    }

    @Override
    public Class getRelatedClass() {
        return relatedClass;
    }

    public boolean isCascadeDelete() {
        return cascadeDelete;
    }
}
