/*
 * MySQL dialect with backtick quoting and paging through the inherited limitComma helper. Its
 * constructor registers a CHECK_HAS_SCHEMA_KEY executor that always answers false, and the
 * subclasses in this package inherit all of this.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * MySQL：反引号，LIMIT分页，没有模式概念。
 */
public class MySQLDialect extends DefaultDialect {

    public MySQLDialect() {
        putExecutor(DialectKeyConstants.CHECK_HAS_SCHEMA_KEY, (ResultExecutor<Object, Boolean>) (p, current) -> false);
    }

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
        return limitComma(query, offset, limit);
    }
}
