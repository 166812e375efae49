/*
 * Subclasses JDBCDatabaseConnection with an empty constructor and a protected copy constructor
 * that builds a new instance from an existing base connection through the inherited setters.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.JDBCDatabaseConnection;

public class JDBCPlusDatabaseConnection extends JDBCDatabaseConnection {


    public JDBCPlusDatabaseConnection() {
    }

    /**
     * Seventeen properties are transferred from getter to setter. Any base-class property not
     * listed here keeps its default on the new object.
     */
    protected JDBCPlusDatabaseConnection(JDBCDatabaseConnection connection) {
        setDatabase(connection.getDatabase());
        setSchema(connection.getSchema());
        setDriver(connection.getDriver());
        setURL(connection.getURL());
        setOriginalCharsetName(connection.getOriginalCharsetName());
        setNewCharsetName(connection.getNewCharsetName());
        setCreator(connection.getCreator());
        setDriverSource(connection.getDriverSource());
        setDbcpAttr(connection.getDbcpAttr());
        setAuthentication(connection.getAuthentication());
        setFetchSize(connection.getFetchSize());
        setUser(connection.getUser());
        setPassword(connection.getPassword());
        setProperties(connection.getProperties());
        setIdentity(connection.getIdentity());
        setSsh(connection.getSsh());
        setSsl(connection.getSsl());
    }
}
