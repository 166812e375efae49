/*
 * Keeps everything from the MySQL dialect and changes only the default validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;

/**
 * ADS
 */
public class ADSDialect extends MySQLDialect {

    @Override
    public String getDefaultValidationQuery() {
        // Because of the base class, this also becomes the result of getValidationQuery.
        return DefaultValidationQueryEnum.ADS_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
