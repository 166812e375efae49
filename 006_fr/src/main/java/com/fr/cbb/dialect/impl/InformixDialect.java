/*
 * Matches Informix by the driver keyword "informix" or by product name, and replaces only the
 * default validation query. The GBase8s and GBase8t dialects extend it without changes and share
 * this query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Informix
 */
@DriverKeyWord("informix")
@VersionInsensitive(DatabaseNameConstants.INFORMIX)
public class InformixDialect extends AbstractSchemaDialect {

    public InformixDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // The base class's getValidationQuery delegates here, so this method also sets the pool
        // check query.
        return DefaultValidationQueryEnum.INFORMIX_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
