/*
 * Turns on limit support and builds every paged query with the inherited limitOffset helper,
 * whatever the offset.
 */
package com.fr.data.core.db.dialect;

/**
 * RapidsDB：LIMIT/OFFSET分页。
 */
public class RapidsDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
