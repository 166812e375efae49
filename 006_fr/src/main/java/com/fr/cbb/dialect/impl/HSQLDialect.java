/*
 * Matches HSQLDB by the driver keyword "hsqldb" or by product name, and replaces only the default
 * validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * HSQL
 */
@DriverKeyWord("hsqldb")
@VersionInsensitive(DatabaseNameConstants.HSQL)
public class HSQLDialect extends AbstractSchemaDialect {

    public HSQLDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // The base class's getValidationQuery delegates here, so pooled connections are checked
        // with this query.
        return DefaultValidationQueryEnum.HSQL_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
