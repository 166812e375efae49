/*
 * Pairs a table name with a field name of that table, giving value equality, hashing and copying
 * over both strings.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A table of a relation with the fields it relates on.
 */
public class RelationTableInfo implements Bean {
    private String tableName;
    private String fieldName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Equal only if table name and field name both match; comparing "t"/"a" with "t"/"b" gives
     * false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RelationTableInfo)) {
            return false;
        }
        RelationTableInfo that = (RelationTableInfo) o;
        return AssistUtils.equals(tableName, that.tableName)
                && AssistUtils.equals(fieldName, that.fieldName);
    }

    /**
     * Combines the same two fields that equals uses.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, fieldName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns a new bean holding the same two names.
     */
    @Override
    public RelationTableInfo clone() {
        RelationTableInfo clone = new RelationTableInfo();
        clone.tableName = tableName;
        clone.fieldName = fieldName;
        return clone;
    }
}
