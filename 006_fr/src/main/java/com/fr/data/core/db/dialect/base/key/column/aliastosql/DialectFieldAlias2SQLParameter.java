/*
 * Carries the column name and an optional table alias that an executor combines into a qualified
 * column reference; when the alias is empty, the bracket executor uses the name alone.
 */
package com.fr.data.core.db.dialect.base.key.column.aliastosql;

/**
 * 字段加表别名转SQL的参数
 */
public class DialectFieldAlias2SQLParameter {

    private final String fieldName;
    private final String tableAlias;

    public DialectFieldAlias2SQLParameter(String fieldName, String tableAlias) {
        this.fieldName = fieldName;
        this.tableAlias = tableAlias;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getTableAlias() {
        return tableAlias;
    }
}
