/*
 * Pages with a TOP clause inserted after SELECT, so only first-page requests work.
 * SqlAnywhereDialect, Sybase12Dot5Dialect and SybaseIQDialect inherit this.
 */
package com.fr.data.core.db.dialect;

/**
 * Sybase：TOP取前若干行。
 */
public class SybaseDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        // TOP cannot skip rows, so any positive offset fails fast instead of quietly returning the
        // first page.
        if (offset > 0) {
            throw new UnsupportedOperationException("offset is not supported by " + getClass().getSimpleName());
        }
        return insertAfterSelect(query, "TOP " + limit);
    }
}
