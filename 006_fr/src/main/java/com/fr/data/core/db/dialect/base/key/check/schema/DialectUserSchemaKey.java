/*
 * Key whose built-in lambda asks the wrapped JDBC connection for its current schema and falls back
 * to null when it cannot.
 */
package com.fr.data.core.db.dialect.base.key.check.schema;

import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.log.FineLoggerFactory;

import java.sql.SQLException;

/**
 * 当前用户所在的模式。默认取连接的当前模式。
 */
public class DialectUserSchemaKey extends DialectKey<DialectUserSchemaParameter, String> {

    public static final DialectUserSchemaKey KEY = new DialectUserSchemaKey();

    private DialectUserSchemaKey() {
        super("DialectUserSchemaKey", (parameter, current) -> {
            try {
                return parameter.getConnection().getSchema();
            } catch (SQLException | AbstractMethodError e) {
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
                return null;
            }
        });
    }
}
