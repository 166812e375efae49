/*
 * SQL Server 2000 dialect that pages with TOP alone.
 */
package com.fr.data.core.db.dialect;

/**
 * SQL Server 2000：没有ROW_NUMBER，只能取前若干行。
 */
public class MSSQL2000Dialect extends MSSQLDialect {

    @Override
    public boolean supportsLimitOffset(String query) {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        // TOP counts skipped and kept rows together: offset 20, limit 10 gives "TOP 30"; a
        // negative offset counts as 0.
        return insertAfterSelect(query, "TOP " + (Math.max(offset, 0) + limit));
    }
}
