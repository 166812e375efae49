/*
 * Hive dialect that quotes identifiers with backticks and pages through the inherited limitComma
 * helper, the same one the MySQL dialect uses.
 */
package com.fr.data.core.db.dialect;

/**
 * Hive：反引号，LIMIT分页。
 */
public class HiveDialect extends DefaultDialect {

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

    /**
     * Hive knows "LIMIT n" and, from 2.0, "LIMIT m, n".
     */
    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitComma(query, offset, limit);
    }
}
