/*
 * Oracle dialect built on AbstractSchemaDialect with standard column types. Its only change from
 * the base is the default validation query, which Oracle10gDialect inherits unchanged.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Oracle
 */
@DriverKeyWord("oracle")
@VersionInsensitive(DatabaseNameConstants.ORACLE)
public class OracleDialect extends AbstractSchemaDialect {

    public OracleDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // The query text comes from the Oracle constant of DefaultValidationQueryEnum, so to
        // change it you edit that enum, not this class.
        return DefaultValidationQueryEnum.ORACLE_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
