/*
 * Dialect that quotes identifiers with backticks and pages through the inherited limitOffset
 * helper rather than the limitComma form the MySQL dialect uses.
 */
package com.fr.data.core.db.dialect;

/**
 * MaxCompute：反引号，LIMIT分页。
 */
public class OdpsDialect extends DefaultDialect {

    @Override
    protected String openQuote() {
        return "`";
    }

    @Override
    protected String closeQuote() {
        return "`";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
