/*
 * Ingres dialect that pages by appending OFFSET and FETCH FIRST clauses itself.
 */
package com.fr.data.core.db.dialect;

/**
 * Ingres：OFFSET/FETCH分页。
 */
public class IngresDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        String sql = trimSemicolon(query);
        // Offset 20, limit 10 appends " OFFSET 20 FETCH FIRST 10 ROWS ONLY"; offset 0 drops the
        // OFFSET clause.
        return (offset > 0 ? sql + " OFFSET " + offset : sql) + " FETCH FIRST " + limit + " ROWS ONLY";
    }
}
