/*
 * Matches Derby by the driver keyword "derby" or by product name, and replaces only the default
 * validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Derby
 */
@DriverKeyWord("derby")
@VersionInsensitive(DatabaseNameConstants.DERBY)
public class DerbyDialect extends AbstractSchemaDialect {

    public DerbyDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // Uses the VALUE_1 constant's query instead of the base class's SELECT_1 constant, and
        // getValidationQuery follows it.
        return DefaultValidationQueryEnum.VALUE_1_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
