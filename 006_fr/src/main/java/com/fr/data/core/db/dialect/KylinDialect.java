/*
 * Kylin dialect that reports LIMIT support and builds paged SQL with the inherited limitOffset
 * helper.
 */
package com.fr.data.core.db.dialect;

/**
 * Kylin：双引号，LIMIT/OFFSET分页。
 */
public class KylinDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
