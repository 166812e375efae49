package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

/**
 * Maps a class to a table: which field goes to which column, and which column groups are unique.
 */
public class ObjectTableMapper {

    private final Class objectClass;

    private final Table table;

    private final FieldColumnMapper[] fieldColumnMappers;

    private final String[][] uniqueKeys;

    /**
     * A mapper of a generated table that belongs to no class, such as a link table.
     */
    public ObjectTableMapper(Table table, FieldColumnMapper[] fieldColumnMappers, String[][] uniqueKeys) {
        this(null, table, fieldColumnMappers, uniqueKeys);
    }

    /**
     * @param uniqueKeys groups of column names whose values are unique together
     */
    public ObjectTableMapper(Class objectClass, Table table, FieldColumnMapper[] fieldColumnMappers, String[][] uniqueKeys) {
        this.objectClass = objectClass;
        this.table = table;
        this.fieldColumnMappers = fieldColumnMappers;
        this.uniqueKeys = uniqueKeys == null ? new String[0][] : uniqueKeys;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    public Table getTable() {
        return table;
    }

    public FieldColumnMapper[] getFieldColumnMappers() {
        return fieldColumnMappers;
    }

    public String[][] getUniqueKeys() {
        return uniqueKeys;
    }

    /**
     * @return the mapper of the primary key field, null when there is none
     */
    public FieldColumnMapper getPrimaryKey() {
        if (fieldColumnMappers != null) {
            for (FieldColumnMapper mapper : fieldColumnMappers) {
                if (mapper != null && mapper.isPrimaryKey()) {
                    return mapper;
                }
            }
        }
        return null;
    }

    /**
     * @return the start of the table name up to its first '_' (e.g. "FR_" of "FR_USER"), which
     * tables generated for this class share; empty when the name has none
     */
    public String getPrefixName() {
        String name = table == null ? null : table.getName();
        if (name == null) {
            return "";
        }
        int index = name.indexOf('_');
        return index < 0 ? "" : name.substring(0, index + 1);
    }

    /**
     * @return whether the mapper has a table with columns to look after
     */
    public boolean shouleCheckTable() {
        return table != null && fieldColumnMappers != null && fieldColumnMappers.length > 0;
    }
}
