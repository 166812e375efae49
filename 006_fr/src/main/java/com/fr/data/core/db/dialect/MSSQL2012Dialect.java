/*
 * SQL Server 2012 dialect that uses OFFSET/FETCH when the query has ORDER BY and otherwise falls
 * back to the TOP or ROW_NUMBER rewrite inherited from MSSQLDialect.
 */
package com.fr.data.core.db.dialect;

/**
 * SQL Server 2012 及以上：有ORDER BY时用OFFSET/FETCH。
 */
public class MSSQL2012Dialect extends MSSQL2008Dialect {

    @Override
    public String getLimitString(String query, int offset, int limit) {
        if (hasOrderBy(query)) {
            return offsetFetch(query, offset, limit);
        }
        return super.getLimitString(query, offset, limit);
    }
}
