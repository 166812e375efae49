/*
 * Turns on limit support and appends OFFSET before LIMIT to the trimmed query; TrinoDialect
 * inherits this unchanged.
 */
package com.fr.data.core.db.dialect;

/**
 * Presto：OFFSET在前、LIMIT在后。
 */
public class PrestoDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        String sql = trimSemicolon(query);
        // With offset 20 and limit 10 this gives "<sql> OFFSET 20 LIMIT 10"; with offset 0 the
        // OFFSET clause is left out.
        return (offset > 0 ? sql + " OFFSET " + offset : sql) + " LIMIT " + limit;
    }
}
