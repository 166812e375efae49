/*
 * Provides a single shared creator that stands for no database. It gives no connection and no
 * charset translator, but still reports the dialect that the default generator picks for the
 * driver name sqlite.
 */
package com.solberix.base.datasource;

import com.solberix.api.dialect.DefaultDialectGenerator;
import com.solberix.base.charset.CharSetTranslator;
import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;

public class EmptyConnectionCreator implements ConnectionCreator {
    private static final EmptyConnectionCreator INSTANCE = new EmptyConnectionCreator();

    /**
     * The constructor is private so that the INSTANCE returned by getInstance is the only object.
     */
    private EmptyConnectionCreator() {
    }

    @Override
    public Connection create() {
        return null;
    }

    @Override
    public Dialect getDialect() {
        // Each call builds a new generator and looks the dialect up again.
        return new DefaultDialectGenerator().getDialectFromDriverName("sqlite");
    }

    @Override
    public CharSetTranslator getCharSetTranslator() {
        return null;
    }

    public void close() {
    }

    public static EmptyConnectionCreator getInstance() {
        return INSTANCE;
    }
}
