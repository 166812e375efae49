package com.fr.data.core.db.dialect;

/**
 * SQL Server 2005
 */
public class MSSQL2005Dialect extends MSSQLDialect {
}
