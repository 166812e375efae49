/*
 * Wraps one existing JDBC connection, so every create call hands out that same object instead of
 * opening a new one.
 */
package com.solberix.base.datasource;

import com.solberix.api.dialect.DefaultDialectGenerator;
import com.solberix.base.charset.CharSetTranslator;
import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;

public class SimpleConnectionCreator implements ConnectionCreator {
    private Connection connection;

    public SimpleConnectionCreator(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Connection create() {
        return connection;
    }

    @Override
    public Dialect getDialect() {
        // Detects the dialect from the held connection with the three extra string arguments left
        // empty, and recomputes it on every call.
        return new DefaultDialectGenerator().getDialect(this.connection, "", "", "");
    }

    @Override
    public CharSetTranslator getCharSetTranslator() {
        return null;
    }
}
