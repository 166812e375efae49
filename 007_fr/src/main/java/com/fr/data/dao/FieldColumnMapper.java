package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps one field of a class to one column of its table.
 */
public class FieldColumnMapper {

    private final String fieldName;

    private final int type;

    private final String columnName;

    private final ColumnSize columnSize;

    private final boolean nullable;

    /**
     * @param type the column's type, a {@link java.sql.Types} value
     */
    public FieldColumnMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean nullable) {
        this.fieldName = fieldName;
        this.type = type;
        this.columnName = columnName;
        this.columnSize = columnSize;
        this.nullable = nullable;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getType() {
        return type;
    }

    public String getColumnName() {
        return columnName;
    }

    public ColumnSize getColumnSize() {
        return columnSize;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isPrimaryKey() {
        return false;
    }

    /**
     * @return the class the column points at, null when it points at none
     */
    public Class getRelatedClass() {
        return null;
    }

    /**
     * @return the classes the field relates to through a link table, null for none
     */
    public Class[] getIndirectRelatedClass() {
        return null;
    }
}
