/*
 * Phoenix dialect built on AbstractSchemaDialect with standard column types. It overrides only the
 * default validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Phoenix
 */
@DriverKeyWord("phoenix")
@VersionInsensitive(DatabaseNameConstants.PHOENIX)
public class PhoenixDialect extends AbstractSchemaDialect {

    public PhoenixDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // Delegates to the Phoenix constant of DefaultValidationQueryEnum. To change the query
        // text, change that enum rather than this class.
        return DefaultValidationQueryEnum.PHOENIX_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
