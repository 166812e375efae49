/*
 * Serializable source of JDBC connections, schema name, SQL dialect and the underlying FR
 * connection definition.
 */
package com.solberix.connection;

import com.fr.data.core.db.dialect.Dialect;

import java.io.Serializable;
import java.sql.Connection;

public interface ConnectionAdapter extends Serializable {

    Connection getConnection() throws Exception;

    String getSchema() throws Exception;

    Dialect getDialect() throws Exception;

    /**
     * By default the given connection is ignored and the call falls back to the no-argument
     * getDialect.
     */
    default Dialect getDialect(Connection connection) throws Exception {
        return getDialect();
    }

    com.fr.data.impl.Connection getFRConnection();
}
