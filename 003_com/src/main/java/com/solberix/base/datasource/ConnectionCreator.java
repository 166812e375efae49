/*
 * Describes a source of JDBC connections with their dialect and charset translator. An
 * implementation must supply only create, getDialect() and getCharSetTranslator, since the other
 * members have defaults.
 */
package com.solberix.base.datasource;

import com.solberix.base.charset.CharSetTranslator;
import com.fr.data.core.db.dialect.Dialect;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Optional;

public interface ConnectionCreator extends Serializable{
    default String getDBName() {
        return null;
    }
    default Optional<String> getCatalog() {
        return Optional.empty();
    }

    Connection create();

    Dialect getDialect();

    /**
     * Ignores the given connection and falls back to the no-argument getDialect unless an
     * implementation overrides it.
     */
    default Dialect getDialect(Connection connection) {
        return getDialect();
    }

    CharSetTranslator getCharSetTranslator();

    /**
     * 获取连接url
     * @return 返回连接url, 默认是空串
     */
    default String getUrl() {
        return "";
    }
}
