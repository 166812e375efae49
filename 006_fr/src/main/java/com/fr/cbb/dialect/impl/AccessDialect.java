/*
 * Builds on the MSSQL dialect for Access, found by the driver keywords "ucanaccess" or "odbc" or
 * by product name, and changes only how fields are aliased.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.fieldalias.FieldAliasEnum;

/**
 * Access
 */
@DriverKeyWord({"ucanaccess", "odbc"})
@VersionInsensitive(DatabaseNameConstants.ACCESS)
public class AccessDialect extends MSSQLDialect {

    @Override
    public String getFieldAlias(String field, String tableAlias) {
        // Wraps both the table alias and the field in brackets, rather than using the base class's
        // quote-on-field form.
        return FieldAliasEnum.FIELD_ALIAS_2_SQL_ADD_BRACKET_ON_TABLE_AND_FIELD_EXECUTOR.getFieldAlias(field, tableAlias);
    }
}
