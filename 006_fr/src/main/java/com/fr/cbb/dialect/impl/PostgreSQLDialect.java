/*
 * PostgreSQL dialect built on AbstractSchemaDialect with standard column types and its own default
 * validation query. RedShiftDialect extends it, keeps this query, and declares its own driver
 * keyword.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * PostgreSQL
 */
@DriverKeyWord("postgresql")
@VersionInsensitive(DatabaseNameConstants.POSTGRE_SQL)
public class PostgreSQLDialect extends AbstractSchemaDialect {

    public PostgreSQLDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // The text comes from the PostgreSQL constant of DefaultValidationQueryEnum, so edit it
        // there.
        return DefaultValidationQueryEnum.POSTGRE_SQL_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
