/*
 * Impala dialect that quotes identifiers with backticks and pages through the inherited
 * limitOffset helper rather than the comma form the Hive dialect uses.
 */
package com.fr.data.core.db.dialect;

/**
 * Impala：反引号，LIMIT/OFFSET分页。
 */
public class ImpalaDialect extends DefaultDialect {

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
