/*
 * HSQLDB dialect that reports LIMIT support and builds paged SQL with the inherited limitOffset
 * helper.
 */
package com.fr.data.core.db.dialect;

/**
 * HSQLDB：LIMIT/OFFSET分页。
 */
public class HSQLDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
