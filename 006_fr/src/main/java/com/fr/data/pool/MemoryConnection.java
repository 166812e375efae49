/*
 * Keeps one Druid connection pool per data connection in a static map. The key is the connection's
 * identity or, when it has none, the hash code of its properties. create looks up the pool and
 * builds a new one when none exists or the properties differ from those it was built with, closing
 * the old pool; it then borrows a connection and applies the schema. Building a pool may first
 * open an SSH session with a local port forward and rewrite the URL to use it. It then configures
 * Druid from DBCPConnectionPoolAttr and adds SSL driver properties.
 */
package com.fr.data.pool;

import com.fr.cbb.dialect.datasource.pool.info.PoolInfo;
import com.fr.cbb.dialect.datasource.prop.ConnectionProperties;
import com.fr.data.security.SecurityUtils;
import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssl.BaseSsl;
import com.fr.data.security.ssl.Ssl;
import com.fr.data.security.ssl.impl.NormalSsl;
import com.fr.log.FineLoggerFactory;
import com.fr.ssh.jsch.Session;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.DataSourceDriverLoaderUtils;
import com.fr.third.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据连接池：每个数据连接（按标识）一个连接池，属性改变时重建。
 * 使用SSH时经本地端口转发连接数据库。
 */
public class MemoryConnection {

    private static final String LOCALHOST = "127.0.0.1";

    /**
     * Shared by all threads; entries are put only inside the class lock in create, while reads
     * take no lock.
     */
    private static final Map<String, PoolHolder> POOLS = new ConcurrentHashMap<>();

    private MemoryConnection() {
    }

    /**
     * A connection from the pool of these properties; the pool is made or remade as needed.
     */
    public static Connection create(ConnectionProperties properties) throws Exception {
        // Without an identity the key is the hash code of the properties, so
        // getConnectionPoolInfo, which looks up by identity, does not see such a pool.
        String key = StringUtils.isEmpty(properties.getIdentity()) ? String.valueOf(properties.hashCode()) : properties.getIdentity();
        PoolHolder holder = POOLS.get(key);
        // Checked again under the lock so that two threads finding the same stale pool build only
        // one replacement; the old pool is closed before the new one is stored.
        if (holder == null || !holder.properties.equals(properties)) {
            synchronized (MemoryConnection.class) {
                holder = POOLS.get(key);
                if (holder == null || !holder.properties.equals(properties)) {
                    if (holder != null) {
                        holder.close();
                    }
                    holder = new PoolHolder(properties);
                    POOLS.put(key, holder);
                }
            }
        }
        Connection connection;
        try {
            connection = holder.dataSource.getConnection();
        } catch (SQLException e) {
            // Another thread may have closed this holder after it was read, while replacing it. In
            // that case the borrow is retried against the pool now in the map; otherwise the error
            // is passed on.
            if (holder.dataSource.isClosed() && POOLS.get(key) != holder) {
                return create(properties);
            }
            throw e;
        }
        applySchema(connection, properties.getSchema());
        return connection;
    }

    /**
     * State of the pool of the connection with this identity, or null when it has none.
     */
    public static PoolInfo getConnectionPoolInfo(String identity) {
        PoolHolder holder = identity == null ? null : POOLS.get(identity);
        if (holder == null) {
            return null;
        }
        DruidDataSource ds = holder.dataSource;
        // The reported idle limit comes from the pool settings, or equals the pool's maxActive
        // when the properties carry none.
        int maxIdle = holder.properties.getDbcpAttr() == null ? ds.getMaxActive() : holder.properties.getDbcpAttr().getMaxIdle();
        return new PoolInfo(ds.getMaxActive(), maxIdle, ds.getActiveCount(), ds.getPoolingCount());
    }

    private static void applySchema(Connection connection, String schema) {
        if (StringUtils.isEmpty(schema)) {
            return;
        }
        try {
            connection.setSchema(schema);
        } catch (SQLException | AbstractMethodError | UnsupportedOperationException e) {
            FineLoggerFactory.getLogger().debug("[Datasource] Schema {} not applied: {}", schema, e.getMessage());
        }
    }

    private static class PoolHolder {

        private final ConnectionProperties properties;
        private final DruidDataSource dataSource;
        private final Session sshSession;

        PoolHolder(ConnectionProperties properties) throws Exception {
            this.properties = properties;
            String url = properties.getUrl();
            Session session = null;
            Ssh ssh = properties.getSsh();
            if (ssh instanceof BaseSsh && ssh.isUsingSsh()) {
                session = ((BaseSsh) ssh).openSession();
            }
            this.sshSession = session;
            try {
                if (session != null) {
                    // Local port 0 lets the session choose a free port; the chosen port is
                    // returned and written into the URL in place of the remote host and port.
                    int localPort = session.setPortForwardingL(0, ssh.getRedirectIp(), ssh.getRedirectPort());
                    url = tunnelUrl(url, ssh.getRedirectIp(), ssh.getRedirectPort(), localPort);
                }
                this.dataSource = createDataSource(properties, url);
            } catch (Exception e) {
                // A failure while forwarding or building the pool disconnects the session here,
                // since no holder will exist to close it.
                if (session != null) {
                    session.disconnect();
                }
                throw e;
            }
        }

        void close() {
            try {
                dataSource.close();
            } finally {
                if (sshSession != null) {
                    sshSession.disconnect();
                }
            }
        }
    }

    private static DruidDataSource createDataSource(ConnectionProperties properties, String url) throws Exception {
        DruidDataSource ds = new DruidDataSource();
        ds.setUrl(url);
        ds.setDriverClassName(properties.getDriverClassName());
        ClassLoader loader = DataSourceDriverLoaderUtils.getClassLoader(properties.getDriverSource(), properties.getDatabaseType(), url);
        if (loader != null) {
            ds.setDriverClassLoader(loader);
        }
        if (properties.getUser() != null) {
            ds.setUsername(properties.getUser());
        }
        if (properties.getPassword() != null) {
            ds.setPassword(properties.getPassword());
        }
        DBCPConnectionPoolAttr attr = properties.getDbcpAttr() == null ? new DBCPConnectionPoolAttr() : properties.getDbcpAttr();
        ds.setInitialSize(attr.getInitialSize());
        // At least one active connection, and minIdle no higher than that: maxActive 0 with
        // minIdle 5 gives a pool of 1 with minIdle 1.
        ds.setMaxActive(Math.max(1, attr.getMaxActive()));
        ds.setMinIdle(Math.min(attr.getMinIdle(), Math.max(1, attr.getMaxActive())));
        ds.setMaxWait(attr.getMaxWait());
        if (StringUtils.isNotBlank(attr.getValidationQuery())) {
            ds.setValidationQuery(attr.getValidationQuery());
        }
        ds.setTestOnBorrow(attr.isTestOnBorrow());
        ds.setTestOnReturn(attr.isTestOnReturn());
        ds.setTestWhileIdle(attr.isTestWhileIdle());
        // Zero or a negative value leaves Druid's own eviction interval in place.
        if (attr.getTimeBetweenEvictionRunsMillis() > 0) {
            ds.setTimeBetweenEvictionRunsMillis(attr.getTimeBetweenEvictionRunsMillis());
        }
        ds.setNumTestsPerEvictionRun(attr.getNumTestsPerEvictionRun());
        ds.setMinEvictableIdleTimeMillis(attr.getMinEvictableIdleTimeMillis());
        Long maxEvictable = attr.getMaxEvictableIdleTimeMillis();
        // Only a maximum above the minimum is passed on; with both at 1800000 the maximum is left
        // unset.
        if (maxEvictable != null && maxEvictable > attr.getMinEvictableIdleTimeMillis()) {
            ds.setMaxEvictableIdleTimeMillis(maxEvictable);
        }
        if (Boolean.TRUE.equals(attr.isKeepAlive())) {
            ds.setKeepAlive(true);
            Long between = attr.getKeepAliveBetweenTimeMillis();
            // Compared with the interval the data source now holds, which is either the one set
            // above or Druid's own; an equal or shorter keep-alive interval is skipped.
            if (between != null && between > ds.getTimeBetweenEvictionRunsMillis()) {
                ds.setKeepAliveBetweenTimeMillis(between);
            }
        }
        // a database that cannot be reached fails the borrow instead of retrying forever
        ds.setConnectionErrorRetryAttempts(1);
        ds.setBreakAfterAcquireFailure(true);
        Properties connectProperties = new Properties();
        addSslProperties(connectProperties, properties.getSsl(), properties.getDriverClassName(), url);
        // Extra properties are added after the SSL ones, so a key set in both takes the extra
        // value.
        connectProperties.putAll(properties.getExtraProperties());
        if (!connectProperties.isEmpty()) {
            ds.setConnectProperties(connectProperties);
        }
        // init runs inside PoolHolder's try, so a failure here also disconnects the SSH session.
        ds.init();
        return ds;
    }

    /**
     * Points the URL at the local end of the tunnel.
     */
    static String tunnelUrl(String url, String remoteHost, int remotePort, int localPort) {
        String hostPort = remoteHost + ":" + remotePort;
        if (url.contains(hostPort)) {
            return url.replace(hostPort, LOCALHOST + ":" + localPort);
        }
        String result = url;
        // The host is searched from the first // so that a host such as db is not found inside the
        // jdbc: prefix; without a //, the search starts at 0.
        int at = StringUtils.isNotEmpty(remoteHost) ? result.indexOf(remoteHost, result.indexOf("//")) : -1;
        if (at >= 0) {
            result = result.substring(0, at) + LOCALHOST + result.substring(at + remoteHost.length());
        }
        String remotePortText = ":" + remotePort;
        if (result.contains(remotePortText)) {
            result = result.replace(remotePortText, ":" + localPort);
        } else if (at >= 0) {
            int end = at + LOCALHOST.length();
            result = result.substring(0, end) + ":" + localPort + result.substring(end);
        } else {
            result = result.replace(LOCALHOST, LOCALHOST + ":" + localPort);
        }
        return result;
    }

    /**
     * Driver properties that switch on SSL for the drivers that take them (MySQL, MariaDB, PostgreSQL).
     */
    private static void addSslProperties(Properties props, Ssl ssl, String driver, String url) {
        if (ssl == null || !ssl.isUsingSsl()) {
            return;
        }
        // Driver class and URL are searched together, so either one naming PostgreSQL, MySQL or
        // MariaDB selects the properties; PostgreSQL is tested first.
        String kind = (StringUtils.alwaysNotNull(driver) + " " + StringUtils.alwaysNotNull(url)).toLowerCase(Locale.ROOT);
        boolean verifyCa = ssl instanceof NormalSsl && ((NormalSsl) ssl).isVerifyCa();
        BaseSsl base = ssl instanceof BaseSsl ? (BaseSsl) ssl : null;
        if (kind.contains("postgresql")) {
            props.setProperty("ssl", "true");
            // Certificate checking is asked for only when the SSL settings are a NormalSsl with
            // verifyCa set; otherwise encryption is required without verifying the certificate
            // authority.
            props.setProperty("sslmode", verifyCa ? "verify-ca" : "require");
            if (base != null) {
                putFile(props, "sslrootcert", base.getCaCertificate());
                putFile(props, "sslcert", base.getClientCertificate());
                putFile(props, "sslkey", base.getClientPrivateKey());
            }
        } else if (kind.contains("mysql") || kind.contains("mariadb")) {
            props.setProperty("useSSL", "true");
            props.setProperty("requireSSL", "true");
            props.setProperty("verifyServerCertificate", String.valueOf(verifyCa));
            props.setProperty("sslMode", verifyCa ? "VERIFY_CA" : "REQUIRED");
            if (ssl instanceof NormalSsl && StringUtils.isNotEmpty(((NormalSsl) ssl).getCipher())) {
                props.setProperty("enabledSSLCipherSuites", ((NormalSsl) ssl).getCipher());
            }
        } else {
            // No properties are added for other drivers, so the connection is made without these
            // SSL settings unless the URL asks for SSL.
            FineLoggerFactory.getLogger().warn("[Datasource] SSL is switched on but not known for driver {}; set it in the URL", driver);
        }
    }

    private static void putFile(Properties props, String key, String file) {
        if (StringUtils.isNotEmpty(file)) {
            props.setProperty(key, SecurityUtils.getCertificateFile(file));
        }
    }
}
