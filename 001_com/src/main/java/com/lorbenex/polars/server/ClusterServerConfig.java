/*
 * Holds the polars-prefixed entries of a Properties source, the JVM system properties by default,
 * and exposes them through typed getters keyed by the ConfigKey enum, whose names come from Keys.
 * Required settings such as master and role address, role ID and role name throw a
 * RuntimeException when absent. Connection limits, timeouts and heartbeat intervals fall back to
 * the public default fields instead. setProperty is blocked after construction, and
 * getProperties4PolarsOptions hands on the remaining non-server, non-connection entries as a
 * separate Properties.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

import java.util.Properties;
import java.util.Set;

public class ClusterServerConfig extends Properties {
    /**
     * Fallbacks used by the connection getters when their key is absent; both size getters share
     * DEFAULT_CONNECTION_MESSAGE_SIZE.
     */
    public static long DEFAULT_CONNECTION_TIMEOUT = 60000L;
    public static long DEFAULT_HEARTBEAT_INTERVAL_MILLS = 3000L;
    public static int DEFAULT_CONNECTION_MESSAGE_SIZE = 1600000000;

    private ClusterServerConfig() {
        this(System.getProperties());
    }

    /**
     * Copies only entries whose key starts with "polars", so polars.x is kept and java.home is
     * dropped; keys are cast to String and values are stored unchanged. It writes through
     * super.put because setProperty is overridden to throw.
     */
    private ClusterServerConfig(Properties properties) {
        properties.entrySet().stream().filter((entry) -> {
            return ((String)entry.getKey()).startsWith("polars");
        }).forEach((entry) -> {
            super.put(entry.getKey(), entry.getValue());
        });
    }

    public static ClusterServerConfig createSystemConfig() {
        return new ClusterServerConfig();
    }

    public static ClusterServerConfig create(Properties properties) {
        return new ClusterServerConfig(properties);
    }

    public String getServerHomePath() {
        return this.getProperty(ClusterServerConfig.ConfigKey.SERVER_HOME_PATH.key);
    }

    public int getClusterMasterPort() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_MASTER_PORT.key)) {
            // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
            // int, as in the other numeric getters.
            return Integer.parseInt(this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_MASTER_PORT.key));
        } else {
            throw new RuntimeException("master port not set!");
        }
    }

    public String getClusterMasterIP() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_MASTER_IP.key)) {
            return this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_MASTER_IP.key);
        } else {
            throw new RuntimeException("cluster master ip not set!");
        }
    }

    public String getClusterRoleIP() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_IP.key)) {
            return this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_IP.key);
        } else {
            throw new RuntimeException("cluster role ip not set!");
        }
    }

    public int getClusterRolePort() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_PORT.key)) {
            return Integer.parseInt(this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_PORT.key));
        } else {
            throw new RuntimeException("role port not set!");
        }
    }

    public String getClusterRoleID() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_ID.key)) {
            return this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_ID.key);
        } else {
            throw new RuntimeException("cluster role id not set!");
        }
    }

    /**
     * Splits the comma-separated value into a set, so "a,b,a" gives the two elements a and b;
     * without the key, the default value of the Keys entry is split the same way.
     */
    public Set<String> getClusterRoleComponent() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_COMPONENT.key)) {
            return ImmutableSet.copyOf(this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_COMPONENT.key).split(","));
        } else {
            return ImmutableSet.copyOf(Keys.CLUSTER_ROLE_COMPONENT.getDefaultValue().split(","));
        }
    }

    public String getClusterRoleName() {
        if (this.containsKey(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_NAME.key)) {
            return this.getProperty(ClusterServerConfig.ConfigKey.CLUSTER_ROLE_NAME.key);
        } else {
            throw new RuntimeException("cluster role name not set!");
        }
    }

    /**
     * Reads the same key as getClusterRoleIP, looked up directly through Keys.
     */
    public String getRoleIp() {
        if (this.containsKey(Keys.CLUSTER_ROLE_NET_HOST.getName())) {
            return this.getProperty(Keys.CLUSTER_ROLE_NET_HOST.getName());
        } else {
            throw new RuntimeException("role port not set!");
        }
    }

    /**
     * Falls back to DEFAULT_CONNECTION_MESSAGE_SIZE, the same default used for the message size.
     */
    public int getConnectionMaxMetadataSize() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_MAX_METADATA_SIZE.key) ? Integer.parseInt(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_MAX_METADATA_SIZE.key)) : DEFAULT_CONNECTION_MESSAGE_SIZE;
    }

    public int getConnectionMaxMessageSize() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key) ? Integer.parseInt(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key)) : DEFAULT_CONNECTION_MESSAGE_SIZE;
    }

    public long getConnectionTimeout() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_TIMEOUT.key) ? Long.parseLong(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_TIMEOUT.key)) : DEFAULT_CONNECTION_TIMEOUT;
    }

    /**
     * Worker and monitor intervals are read from separate keys but share
     * DEFAULT_HEARTBEAT_INTERVAL_MILLS when unset.
     */
    public long getConnectionClusterMasterWorkerHeartBeatInterval() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS.key) ? Long.parseLong(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS.key)) : DEFAULT_HEARTBEAT_INTERVAL_MILLS;
    }

    public long getConnectionClusterMasterMonitorHeartBeatInterval() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS.key) ? Long.parseLong(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS.key)) : DEFAULT_HEARTBEAT_INTERVAL_MILLS;
    }

    /**
     * True only when the key is present and its value is "true" in any letter case; values such as
     * "yes" or "1" give false.
     */
    public boolean isUseConnectionBackPressureControl() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key) && Boolean.parseBoolean(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key));
    }

    public boolean isUseConnectionZeroCopy() {
        return this.containsKey(ClusterServerConfig.ConfigKey.CONNECTION_ZERO_COPY.key) && Boolean.parseBoolean(this.getProperty(ClusterServerConfig.ConfigKey.CONNECTION_ZERO_COPY.key));
    }

    /**
     * Builds a fresh Properties without server and connection settings. Keys starting with
     * polars.server or polars.connection, and the exact key polars.core.conf.dir, are dropped. So
     * a key like polars.server.ip is removed, while one like polars.job.name is kept.
     */
    public Properties getProperties4PolarsOptions() {
        Properties properties = new Properties();
        this.entrySet().stream().filter((entry) -> {
            return !((String)entry.getKey()).startsWith("polars.server") && !((String)entry.getKey()).startsWith("polars.connection") && !entry.getKey().equals("polars.core.conf.dir");
        }).forEach((entry) -> {
            properties.put(entry.getKey(), entry.getValue());
        });
        return properties;
    }

    /**
     * Blocks changes through setProperty once the object exists; the constructor fills the table
     * with super.put instead.
     */
    @Override
    public synchronized Object setProperty(String key, String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Maps each typed getter to its property name from Keys; toString returns that name, so a
     * constant can be used wherever the raw key is expected.
     */
    public static enum ConfigKey {
        SERVER_HOME_PATH(Keys.CORE_HOME.getName()),
        CLUSTER_MASTER_PORT(Keys.CLUSTER_MASTER_PORT.getName()),
        CLUSTER_MASTER_IP(Keys.CLUSTER_MASTER_HOST.getName()),
        CLUSTER_ROLE_ID(Keys.CLUSTER_ROLE_ID.getName()),
        CLUSTER_ROLE_PORT(Keys.CLUSTER_ROLE_NET_PORT.getName()),
        CLUSTER_ROLE_IP(Keys.CLUSTER_ROLE_NET_HOST.getName()),
        CLUSTER_ROLE_NAME(Keys.CLUSTER_ROLE_NAME.getName()),
        CLUSTER_ROLE_COMPONENT(Keys.CLUSTER_ROLE_COMPONENT.getName()),
        CONNECTION_TIMEOUT(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS.getName()),
        CONNECTION_CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS(Keys.CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS.getName()),
        CONNECTION_CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS(Keys.CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS.getName()),
        CONNECTION_MAX_MESSAGE_SIZE(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE.getName()),
        CONNECTION_MAX_METADATA_SIZE(Keys.CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE.getName()),
        CONNECTION_ZERO_COPY(Keys.CLUSTER_NODE_CONNECTION_ZERO_COPY_ENABLE.getName()),
        CONNECTION_BACK_PRESSURE_CONTROL(Keys.CLUSTER_NODE_CONNECTION_BACK_PRESSURE_CONTROL_ENABLE.getName());

        public final String key;

        private ConfigKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return this.key;
        }
    }
}
