/*
 * Matches Firebird by the driver keyword "firebirdsql" or by product name, and replaces only the
 * default validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * FireBird
 */
@DriverKeyWord("firebirdsql")
@VersionInsensitive(DatabaseNameConstants.FIRE_BIRD)
public class FireBirdDialect extends AbstractSchemaDialect {

    public FireBirdDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // Because the base class delegates to this method, getValidationQuery returns this same
        // query.
        return DefaultValidationQueryEnum.FIRE_BIRD_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
