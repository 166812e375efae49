/*
 * Gives read-only access to polars-prefixed settings, taken from the JVM system properties or a
 * given source, with typed getters for server address, master address and connection options. Most
 * getters fall back to defaults: server and master IP to DEFAULT_SERVER_IP, the preferred port to
 * DEFAULT_SERVER_PREFER_PORT. The only getter that throws on a missing key is getMasterPort.
 * Server and connection keys are literal names under polars.server and polars.connection, while
 * home path and master keys come from Keys.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.conf.Keys;

import java.util.Properties;

public class ImmutableServerConfig extends Properties {
    public static final int DEFAULT_SERVER_PREFER_PORT = 20206;
    public static long DEFAULT_CONNECTION_TIMEOUT = 60000L;
    public static int DEFAULT_CONNECTION_MESSAGE_SIZE = 1600000000;
    public static String DEFAULT_SERVER_IP = "127.0.0.1";

    private ImmutableServerConfig() {
        this(System.getProperties());
    }

    /**
     * Keeps only entries whose key starts with "polars" and stores them with super.put, which
     * bypasses the blocked setProperty.
     */
    private ImmutableServerConfig(Properties properties) {
        properties.entrySet().stream().filter((entry) -> {
            return ((String) entry.getKey()).startsWith("polars");
        }).forEach((entry) -> {
            super.put(entry.getKey(), entry.getValue());
        });
    }

    public static ImmutableServerConfig createSystemConfig() {
        return new ImmutableServerConfig();
    }

    public static ImmutableServerConfig create(Properties properties) {
        return new ImmutableServerConfig(properties);
    }

    /**
     * Returns null when the home path key is absent, since it has no default.
     */
    public String getServerHomePath() {
        return this.getProperty(ImmutableServerConfig.ConfigKey.SERVER_HOME_PATH.key);
    }

    public int getServerPreferPort() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.SERVER_PREFER_PORT.key) ?
                Integer.parseInt(this.getProperty(ImmutableServerConfig.ConfigKey.SERVER_PREFER_PORT.key)) : DEFAULT_SERVER_PREFER_PORT;
    }

    public String getServerIP() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.SERVER_IP.key) ?
                this.getProperty(ImmutableServerConfig.ConfigKey.SERVER_IP.key) : DEFAULT_SERVER_IP;
    }

    public int getMasterPort() {
        if (this.containsKey(ImmutableServerConfig.ConfigKey.CLUSTER_MASTER_PORT.key)) {
            return Integer.parseInt(this.getProperty(ImmutableServerConfig.ConfigKey.CLUSTER_MASTER_PORT.key));
        } else {
            throw new RuntimeException("master port not set!");
        }
    }

    /**
     * A missing master IP falls back to the same default as the server IP, though a missing master
     * port still throws.
     */
    public String getMasterIP() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.CLUSTER_MASTER_IP.key) ?
                this.getProperty(ImmutableServerConfig.ConfigKey.CLUSTER_MASTER_IP.key) : DEFAULT_SERVER_IP;
    }

    public int getConnectionMaxMessageSize() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key) ?
                Integer.parseInt(this.getProperty(ImmutableServerConfig.ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key)) : DEFAULT_CONNECTION_MESSAGE_SIZE;
    }

    public long getConnectionTimeout() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.CONNECTION_TIMEOUT.key) ?
                Long.parseLong(this.getProperty(ImmutableServerConfig.ConfigKey.CONNECTION_TIMEOUT.key)) : DEFAULT_CONNECTION_TIMEOUT;
    }

    /**
     * Enabled only for a present key whose value parses as true, ignoring case.
     */
    public boolean isUseConnectionBackPressureControl() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key)
                && Boolean.parseBoolean(this.getProperty(ImmutableServerConfig.ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key));
    }

    public boolean isUseConnectionZeroCopy() {
        return this.containsKey(ImmutableServerConfig.ConfigKey.CONNECTION_ZERO_COPY.key)
                && Boolean.parseBoolean(this.getProperty(ImmutableServerConfig.ConfigKey.CONNECTION_ZERO_COPY.key));
    }

    /**
     * Every key this class defines under polars.server or polars.connection, such as
     * polars.server.preferPort or polars.connection.timeout, is dropped here along with
     * polars.core.conf.dir. Master and home keys from Keys are kept only if they do not start with
     * those prefixes.
     */
    public Properties getProperties4PolarsOptions() {
        Properties properties = new Properties();
        this.entrySet().stream().filter((entry) -> {
            return !((String) entry.getKey()).startsWith("polars.server") && !((String) entry.getKey()).startsWith("polars.connection") && !entry.getKey().equals("polars.core.conf.dir");
        }).forEach((entry) -> {
            properties.put(entry.getKey(), entry.getValue());
        });
        return properties;
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Package-private, so only code in this package can name the raw keys; toString yields the
     * property name.
     */
    enum ConfigKey {
        SERVER_HOME_PATH(Keys.CORE_HOME.getName()),
        SERVER_PREFER_PORT("polars.server.preferPort"),
        SERVER_IP("polars.server.ip"),
        CLUSTER_MASTER_PORT(Keys.CLUSTER_MASTER_PORT.getName()),
        CLUSTER_MASTER_IP(Keys.CLUSTER_MASTER_HOST.getName()),
        CONNECTION_TIMEOUT("polars.connection.timeout"),
        CONNECTION_MAX_MESSAGE_SIZE("polars.connection.maxMessageSize"),
        CONNECTION_ZERO_COPY("polars.connection.zeroCopy"),
        CONNECTION_BACK_PRESSURE_CONTROL("polars.connection.backPressureControl");

        final String key;

        private ConfigKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return this.key;
        }
    }
}
