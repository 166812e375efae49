package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.data.impl.Connection;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据连接配置：连接名到数据连接的映射。
 */
public class ConnectionConfig extends DefaultConfiguration {

    private static volatile ConnectionConfig instance;

    @Identifier("connections")
    private MapConf<Map<String, Connection>> connections = Holders.map(new LinkedHashMap<String, Connection>(), String.class, Connection.class);

    public static ConnectionConfig getInstance() {
        if (instance == null) {
            synchronized (ConnectionConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(ConnectionConfig.class);
                }
            }
        }
        return instance;
    }

    /**
     * The connection stored under the name, or null.
     */
    public Connection getConnection(String name) {
        return getConnectionWithoutCheck(name);
    }

    public Connection getConnectionWithoutCheck(String name) {
        if (name == null) {
            return null;
        }
        return connections.get().get(name);
    }

    /**
     * All connections in insertion order; the map is a read-only view.
     */
    public Map<String, Connection> getConnections() {
        return getConnectionsWithoutCheck();
    }

    public Map<String, Connection> getConnectionsWithoutCheck() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(connections.get()));
    }

    /**
     * Adds or replaces a connection; callers run this inside a configuration update.
     */
    public void addConnectionWithoutCheck(String name, Connection connection) {
        connections.put(name, connection);
    }

    /**
     * Adds a connection when the license still allows one more.
     */
    public void addConnection(String name, Connection connection) {
        if (!connections.get().containsKey(name) && !isPutPermitted()) {
            throw new IllegalStateException("The number of data connections exceeds the license limit.");
        }
        addConnectionWithoutCheck(name, connection);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }

    public void removeAllConnection() {
        connections.clear();
    }

    /**
     * Keeps the position of the connection; false when the old name is absent or the new one is taken.
     */
    public boolean renameConnection(String oldName, String newName) {
        Map<String, Connection> current = connections.get();
        if (!current.containsKey(oldName) || current.containsKey(newName)) {
            return false;
        }
        Map<String, Connection> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, Connection> entry : current.entrySet()) {
            renamed.put(oldName.equals(entry.getKey()) ? newName : entry.getKey(), entry.getValue());
        }
        connections.set(renamed);
        return true;
    }

    /**
     * A trial license has no limit; otherwise the count must stay below the licensed number.
     */
    public boolean isPutPermitted() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            return false;
        }
        if (license.isOnTrial()) {
            return true;
        }
        return connections.get().size() < license.maxDataConnectionLevel();
    }
}
