package com.fr.data.core.db.comon;

import com.fr.data.impl.Connection;
import com.fr.file.ConnectionConfig;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Common services the datasource API asks the platform for: looking up and testing the stored
 * connections by name.
 */
public class CommonProviderImpl {

    /**
     * @return the stored connection with the name, or null
     */
    public Connection getConnection(String name) {
        if (name == null) {
            return null;
        }
        return ConnectionConfig.getInstance().getConnection(name);
    }

    /**
     * @return the names of all stored connections
     */
    public Set<String> getConnectionNames() {
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        return connections == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(connections.keySet());
    }

    /**
     * Opens and closes a JDBC connection with the stored settings.
     *
     * @return true when the database could be reached; false when the name is unknown
     * @throws Exception the failure to connect (the connection's test throws it)
     */
    public boolean testConnection(String name) throws Exception {
        Connection connection = getConnection(name);
        if (connection == null) {
            return false;
        }
        connection.testConnection();
        return true;
    }
}
