/*
 * Oracle 12c dialect that replaces the inherited ROWNUM rewrite with the offsetFetch helper.
 */
package com.fr.data.core.db.dialect;

/**
 * Oracle 12c：OFFSET/FETCH分页。
 */
public class Oracle12cDialect extends Oracle10gDialect {

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return offsetFetch(query, offset, limit);
    }
}
