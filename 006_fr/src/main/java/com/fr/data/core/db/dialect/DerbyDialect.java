/*
 * Derby dialect that validates connections with a one-row VALUES query and pages through the
 * inherited offsetFetch helper.
 */
package com.fr.data.core.db.dialect;

/**
 * Derby：OFFSET/FETCH分页。
 */
public class DerbyDialect extends DefaultDialect {

    @Override
    public String getValidationQuery() {
        return "VALUES 1";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return offsetFetch(query, offset, limit);
    }
}
