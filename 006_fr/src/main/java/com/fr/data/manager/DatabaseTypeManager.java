package com.fr.data.manager;

import com.fr.data.impl.JDBCDatabaseConnection;

/**
 * Tells which database product a connection talks to.
 */
public final class DatabaseTypeManager {

    private static final DatabaseTypeManager INSTANCE = new DatabaseTypeManager();

    private DatabaseTypeManager() {
    }

    public static DatabaseTypeManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the product of the connection, {@link DBType#OTHER} when unknown or null
     */
    public DBType getDatabaseType(JDBCDatabaseConnection connection) {
        if (connection == null) {
            return DBType.OTHER;
        }
        return getDatabaseType(connection.getDriver(), connection.getURL());
    }

    public DBType getDatabaseType(String driver, String url) {
        return DBType.parse(driver, url);
    }
}
