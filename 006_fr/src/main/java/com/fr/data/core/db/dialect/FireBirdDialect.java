/*
 * Firebird dialect that validates against the one-row RDB$DATABASE table and pages by inserting
 * FIRST/SKIP after SELECT.
 */
package com.fr.data.core.db.dialect;

/**
 * Firebird：FIRST/SKIP分页。
 */
public class FireBirdDialect extends DefaultDialect {

    @Override
    public String getValidationQuery() {
        return "SELECT 1 FROM RDB$DATABASE";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        // Offset 20, limit 10 inserts "FIRST 10 SKIP 20"; offset 0 gives just "FIRST 10".
        return insertAfterSelect(query, "FIRST " + limit + (offset > 0 ? " SKIP " + offset : ""));
    }
}
