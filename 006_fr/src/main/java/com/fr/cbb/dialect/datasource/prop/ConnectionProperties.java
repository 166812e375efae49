/*
 * Holds everything needed to open a database connection, as an immutable value made only through
 * ConnectionPropertiesBuilder. The constructor copies the builder's fields once, so the builder
 * can be changed or reused afterwards without affecting built instances. Equality covers every
 * field, while hashing covers a subset, so instances can serve as map keys.
 */
package com.fr.cbb.dialect.datasource.prop;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssl.Ssl;
import com.fr.general.ComparatorUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 创建数据库连接所需的全部属性
 */
public class ConnectionProperties {

    private final String identity;
    private final String driverSource;
    private final String databaseType;
    private final String driverClassName;
    private final String url;
    private final String user;
    private final String password;
    private final String schema;
    private final DBCPConnectionPoolAttr dbcpAttr;
    private final Ssh ssh;
    private final Ssl ssl;
    private final Map<String, String> extraProperties;

    /**
     * Package-private, so instances come from newBuilder().build() and the builder's
     * package-private fields can be read directly.
     */
    ConnectionProperties(ConnectionPropertiesBuilder builder) {
        this.identity = builder.identity;
        this.driverSource = builder.driverSource;
        this.databaseType = builder.databaseType;
        this.driverClassName = builder.driverClassName;
        this.url = builder.url;
        this.user = builder.user;
        this.password = builder.password;
        this.schema = builder.schema;
        this.dbcpAttr = builder.dbcpAttr;
        this.ssh = builder.ssh;
        this.ssl = builder.ssl;
        // Copies the builder's map before wrapping it, so later extraProperty calls on the same
        // builder do not show up here, and insertion order is kept.
        this.extraProperties = Collections.unmodifiableMap(new LinkedHashMap<>(builder.extraProperties));
    }

    public static ConnectionPropertiesBuilder newBuilder() {
        return new ConnectionPropertiesBuilder();
    }

    public String getIdentity() {
        return identity;
    }

    public String getDriverSource() {
        return driverSource;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getSchema() {
        return schema;
    }

    public DBCPConnectionPoolAttr getDbcpAttr() {
        return dbcpAttr;
    }

    public Ssh getSsh() {
        return ssh;
    }

    public Ssl getSsl() {
        return ssl;
    }

    /**
     * The returned map is read-only, so a put on it throws UnsupportedOperationException.
     */
    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and yields false.
        if (!(o instanceof ConnectionProperties)) {
            return false;
        }
        ConnectionProperties other = (ConnectionProperties) o;
        // Compares all twelve fields, with the extra properties compared as maps, so entry order
        // does not matter.
        return ComparatorUtils.equals(identity, other.identity)
                && ComparatorUtils.equals(driverSource, other.driverSource)
                && ComparatorUtils.equals(databaseType, other.databaseType)
                && ComparatorUtils.equals(driverClassName, other.driverClassName)
                && ComparatorUtils.equals(url, other.url)
                && ComparatorUtils.equals(user, other.user)
                && ComparatorUtils.equals(password, other.password)
                && ComparatorUtils.equals(schema, other.schema)
                && ComparatorUtils.equals(dbcpAttr, other.dbcpAttr)
                && ComparatorUtils.equals(ssh, other.ssh)
                && ComparatorUtils.equals(ssl, other.ssl)
                && extraProperties.equals(other.extraProperties);
    }

    @Override
    public int hashCode() {
        // Hashes only six fields: identity, driver class name, url, user, schema and extra
        // properties. Two instances that differ only in password, driver source, database type,
        // pool attributes, SSH or SSL get the same hash and are told apart by equals.
        return Objects.hash(identity, driverClassName, url, user, schema, extraProperties);
    }
}
