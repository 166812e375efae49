/*
 * Collects connection settings through chained setters and turns them into an immutable
 * ConnectionProperties with build. Any field left unset stays null, and extra driver properties
 * build up in insertion order. The same builder can build several times, and each result keeps its
 * own copy of the extra properties.
 */
package com.fr.cbb.dialect.datasource.prop;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssl.Ssl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ConnectionProperties的构建
 */
public class ConnectionPropertiesBuilder {

    /**
     * Package-private, so the ConnectionProperties constructor reads these fields directly without
     * getters.
     */
    String identity;
    String driverSource;
    String databaseType;
    String driverClassName;
    String url;
    String user;
    String password;
    String schema;
    DBCPConnectionPoolAttr dbcpAttr;
    Ssh ssh;
    Ssl ssl;
    /**
     * Keeps insertion order, and it is the only field that is not replaced wholesale: each
     * extraProperty call adds to it.
     */
    final Map<String, String> extraProperties = new LinkedHashMap<>();

    /**
     * Package-private, so callers outside the package start from
     * ConnectionProperties.newBuilder().
     */
    ConnectionPropertiesBuilder() {
    }

    /**
     * Each setter replaces the field and returns this for chaining, so a second call to the same
     * setter overwrites the first.
     */
    public ConnectionPropertiesBuilder identity(String identity) {
        this.identity = identity;
        return this;
    }

    public ConnectionPropertiesBuilder driverSource(String driverSource) {
        this.driverSource = driverSource;
        return this;
    }

    public ConnectionPropertiesBuilder databaseType(String databaseType) {
        this.databaseType = databaseType;
        return this;
    }

    public ConnectionPropertiesBuilder driverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
        return this;
    }

    public ConnectionPropertiesBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ConnectionPropertiesBuilder user(String user) {
        this.user = user;
        return this;
    }

    public ConnectionPropertiesBuilder password(String password) {
        this.password = password;
        return this;
    }

    public ConnectionPropertiesBuilder schema(String schema) {
        this.schema = schema;
        return this;
    }

    public ConnectionPropertiesBuilder dbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr = dbcpAttr;
        return this;
    }

    public ConnectionPropertiesBuilder ssh(Ssh ssh) {
        this.ssh = ssh;
        return this;
    }

    public ConnectionPropertiesBuilder ssl(Ssl ssl) {
        this.ssl = ssl;
        return this;
    }

    /**
     * A driver property passed with every new physical connection.
     */
    public ConnectionPropertiesBuilder extraProperty(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position in the order.
        this.extraProperties.put(key, value);
        return this;
    }

    /**
     * Each call makes a new instance from the current state, and that instance does not change
     * with later builder calls.
     */
    public ConnectionProperties build() {
        return new ConnectionProperties(this);
    }
}
