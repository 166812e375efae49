/*
 * Turns on limit support and builds every paged query with the inherited limitOffset helper,
 * whatever the offset.
 */
package com.fr.data.core.db.dialect;

/**
 * 引擎查询使用的方言：LIMIT/OFFSET分页。
 */
public class PolarsDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
