package com.fr.data.impl;

/**
 * Creates database connections from plain JDBC settings.
 */
public final class ConnectionFactory {

    private ConnectionFactory() {
    }

    /**
     * @return a JDBC connection with the given driver class, URL and credentials
     */
    public static JDBCDatabaseConnection createDatabase(String driver, String url, String user, String password) {
        return new JDBCDatabaseConnection(driver, url, user, password);
    }
}
