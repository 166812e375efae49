/*
 * SQL Server column dialect combining SqlServerTypeReader with Sqlserver2005Definition, with no
 * overrides of its own.
 */
package com.fr.dp.datasource.dialect.column;

public class SqlServer2005ColumnDialect extends AbstractColumnDialect {

    public SqlServer2005ColumnDialect() {
        super(new SqlServerTypeReader());
        this.definition = new Sqlserver2005Definition();
    }


}
