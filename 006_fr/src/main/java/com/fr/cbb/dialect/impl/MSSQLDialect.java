/*
 * SQL Server dialect built on AbstractSchemaDialect with standard-SQL column types and bracketed
 * field names. The MSSQL2000 to MSSQL2012 subclasses override nothing, so they share this
 * behaviour.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.fieldalias.FieldAliasEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * MSSQL
 */
@DriverKeyWord("sqlserver")
@VersionInsensitive(DatabaseNameConstants.MSSQL_VERSION_INSENSITIVE)
public class MSSQLDialect extends AbstractSchemaDialect {

    public MSSQLDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getFieldAlias(String field, String tableAlias) {
        // Alias t and field id give [t].[id]; an empty alias gives just [id].
        return FieldAliasEnum.FIELD_ALIAS_2_SQL_ADD_BRACKET_ON_TABLE_AND_FIELD_EXECUTOR.getFieldAlias(field, tableAlias);
    }
}
