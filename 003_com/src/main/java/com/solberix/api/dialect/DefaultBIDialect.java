/*
 * Fallback BIDialect wrapper that keeps all AbstractBIDialect behaviour for any Dialect.
 */
package com.solberix.api.dialect;

import com.fr.data.core.db.dialect.Dialect;

/**
 * 外部数据库方言
 */
public class DefaultBIDialect extends AbstractBIDialect {
    public DefaultBIDialect(Dialect dialect) {
        super(dialect);
    }
}
