/*
 * Matches SAP HANA by the driver keyword "sap.db" or by either of two product names, and replaces
 * only the default validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Hana
 */
@DriverKeyWord("sap.db")
@VersionInsensitive({DatabaseNameConstants.HANA, DatabaseNameConstants.HANA_HDB})
public class HanaDialect extends AbstractSchemaDialect {

    public HanaDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // Because of the base class, getValidationQuery also returns this HANA-specific query.
        return DefaultValidationQueryEnum.SAPHANA_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
