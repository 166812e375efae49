/*
 * Quotes identifiers with backticks and turns on limit support. A plain LIMIT serves the first
 * page only, and any positive offset goes to the rowNumber helper.
 */
package com.fr.data.core.db.dialect;

/**
 * Spark SQL：反引号，LIMIT取前若干行。
 */
public class SparkDialect extends DefaultDialect {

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
        // An offset cannot be written in the LIMIT form built below, so it is handled by rowNumber
        // instead.
        if (offset > 0) {
            return rowNumber(query, offset, limit);
        }
        return trimSemicolon(query) + " LIMIT " + limit;
    }
}
