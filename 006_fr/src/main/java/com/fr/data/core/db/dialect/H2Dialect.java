/*
 * H2 dialect that reports LIMIT support and builds paged SQL with the inherited limitOffset
 * helper.
 */
package com.fr.data.core.db.dialect;

/**
 * H2：LIMIT/OFFSET分页。
 */
public class H2Dialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
