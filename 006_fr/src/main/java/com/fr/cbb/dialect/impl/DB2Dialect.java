/*
 * Matches DB2 by the driver keywords "db2" or "ibm.as400", or by any of nine platform-specific
 * product names, and replaces only the default validation query. The DB2V8, DB2V9 and DB2V10
 * dialects extend this class without changes, so they share its validation query.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * DB2
 */
@DriverKeyWord({"db2", "ibm.as400"})
@VersionInsensitive({DatabaseNameConstants.DB2_NT, DatabaseNameConstants.DB2_LINUX, DatabaseNameConstants.DB2_6000, DatabaseNameConstants.DB2_HPUX, DatabaseNameConstants.DB2_SUN, DatabaseNameConstants.DB2_LINUX390, DatabaseNameConstants.DB2_AIX64, DatabaseNameConstants.DB2_LINUXX8664, DatabaseNameConstants.DB2_NT64})
public class DB2Dialect extends AbstractSchemaDialect {

    public DB2Dialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getDefaultValidationQuery() {
        // getValidationQuery in the base class returns this value too.
        return DefaultValidationQueryEnum.DB_2_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
