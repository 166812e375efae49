/*
 * Informix dialect: validation counts systables rows, and paging inserts SKIP then FIRST after
 * SELECT.
 */
package com.fr.data.core.db.dialect;

/**
 * Informix：SKIP/FIRST分页。
 */
public class InformixDialect extends DefaultDialect {

    @Override
    public String getValidationQuery() {
        return "SELECT COUNT(*) FROM systables";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        // Offset 20, limit 10 inserts "SKIP 20 FIRST 10"; with offset 0 the SKIP part is left out.
        return insertAfterSelect(query, (offset > 0 ? "SKIP " + offset + " " : "") + "FIRST " + limit);
    }
}
