package com.fr.data.core.db.dialect;

/**
 * SQL Server 2008
 */
public class MSSQL2008Dialect extends MSSQL2005Dialect {
}
