/*
 * Gives dialects a shared base: each holds the column dialect it was built with, and field aliases
 * and validation queries come from fixed strategy enum constants. Subclasses override
 * getFieldAlias or getDefaultValidationQuery to pick another constant.
 */
package com.fr.cbb.dialect;

import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.impl.fieldalias.FieldAliasEnum;
import com.fr.cbb.dialect.type.ColumnDialect;
import com.fr.data.core.db.dialect.DefaultDialect;

/**
 * 方言的公共实现：字段类型写法由字段方言给出，别名与校验语句可由子类改写
 */
public abstract class AbstractSchemaDialect extends DefaultDialect implements Dialect {

    /**
     * Set once in the constructor, so each dialect instance keeps one column dialect for its
     * lifetime.
     */
    private final ColumnDialect columnDialect;

    protected AbstractSchemaDialect(ColumnDialect columnDialect) {
        this.columnDialect = columnDialect;
    }

    public ColumnDialect getColumnDialect() {
        return columnDialect;
    }

    @Override
    public String getFieldAlias(String field, String tableAlias) {
        return FieldAliasEnum.FIELD_ALIAS_2_SQL_ADD_QUOTA_ON_FIELD_EXECUTOR.getFieldAlias(field, tableAlias);
    }

    @Override
    public String getDefaultValidationQuery() {
        // getValidationQuery returns this value, so a subclass that overrides
        // getDefaultValidationQuery changes both.
        return DefaultValidationQueryEnum.SELECT_1_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }

    @Override
    public String getValidationQuery() {
        return getDefaultValidationQuery();
    }
}
