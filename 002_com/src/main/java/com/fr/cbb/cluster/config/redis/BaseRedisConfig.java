/*
 * Holds the connection, pooling and lock settings shared by the Redis mode configs, with defaults
 * set in field initialisers. Each setter returns this cast to T, so calls chain on the concrete
 * subclass type. setLockWatchdogTimeout validates against the connection and socket timeouts held
 * at the moment of the call, so those timeouts should be set before it. getMetricInfo formats a
 * readable summary using getRedisType, which the subclass supplies.
 */
package com.fr.cbb.cluster.config.redis;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.coding.DefaultCodec;

import java.util.UUID;

/**
 * T is the concrete subclass itself; the unchecked (T) casts in every setter are correct only when
 * a subclass names itself as T.
 */
public abstract class BaseRedisConfig<T extends BaseRedisConfig<T>> implements RedisConfig<T> {

    /**
     * key前缀（键空间）
     */
    private String keyPrefix = UUID.randomUUID().toString();

    /**
     * Off by default; only the setter changes it.
     */
    private boolean supportTransaction = false;

    /**
     * A random UUID with its hyphens removed, i.e. 32 hex characters, generated anew for each
     * config instance unless a node ID is set explicitly.
     */
    private String nodeId = UUID.randomUUID().toString().replace("-", "");

    /**
     * Each config gets its own DefaultCodec instance unless replaced.
     */
    private Codec codec = new DefaultCodec();

    /**
     * This field and those after it share names with GenericObjectPoolConfig properties.
     */
    private boolean blockWhenExhausted = true;

    private boolean jmxEnabled = true;

    private String jmxNamePrefix = "pool";

    /**
     * True by default, matching the field's initialiser.
     */
    private boolean lifo = true;

    /**
     * 等待时间
     */
    private int maxWaitMillis = -1;

    /**
     * 指定db
     */
    private int database = 0;

    /**
     * ACL方式的用户名
     */
    private String user = null;

    /**
     * 密码
     */
    private String password = null;

    /**
     * 连接超时（默认5000ms）
     */
    private int connectionTimeout = 5000;

    /**
     * 读写超时（默认5000ms）
     */
    private int soTimeout = 5000;

    /**
     * 最大连接数（默认200）
     */
    private int maxConnection = 200;

    /**
     * 最小空闲数
     */
    private int minIdle = 1;

    /**
     * 最大空闲数
     */
    private int maxIdle = 10;

    /**
     * 检测可用性
     */
    private boolean testOnBorrow = false;

    /**
     * 检测可用性
     */
    private boolean testOnReturn = false;

    /**
     * 检测可用性
     */
    private boolean testWhileIdle = false;

    /**
     * 检测线程激活时间
     */
    private int timeBetweenEvictionRunsMillis = -1;

    /**
     * 每次检测数量
     */
    private int numTestsPerEvictionRun = 3;

    /**
     * 检测空闲30分钟的连接
     */
    private int minEvictableIdleTimeMillis = 1800000;

    /**
     * 检测空闲30分钟的连接
     */
    private int softMinEvictableIdleTimeMillis = 1800000;

    /**
     * 检测策略
     */
    private String evictionPolicyClassName = "com.fr.third.org.apache.commons.pool2.impl.DefaultEvictionPolicy";

    /**
     * LOCK MONITOR的时效（默认60000ms）
     */
    private long lockWatchdogTimeout = 60_000;

    @Override
    public String getKeyPrefix() {
        return keyPrefix;
    }

    @Override
    public T setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
        // Unchecked cast back to the subclass type so the caller can keep chaining setters.
        return (T) this;
    }

    @Override
    public boolean isSupportTransaction() {
        return supportTransaction;
    }

    @Override
    public T setSupportTransaction(boolean supportTransaction) {
        this.supportTransaction = supportTransaction;
        return (T) this;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public T setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return (T) this;
    }

    @Override
    public Codec getCodec() {
        return codec;
    }

    @Override
    public T setCodec(Codec codec) {
        this.codec = codec;
        return (T) this;
    }

    /**
     * Read by the standalone and sentinel pools; the cluster pool does not pass it.
     */
    public int getDatabase() {
        return database;
    }

    public T setDatabase(int database) {
        this.database = database;
        return (T) this;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public T setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
        return (T) this;
    }

    /**
     * Null means no ACL user: the pool classes then pick their password-only constructors.
     */
    public String getUser() {
        return user;
    }

    public T setUser(String user) {
        this.user = user;
        return (T) this;
    }

    public String getPassword() {
        return password;
    }

    public T setPassword(String password) {
        this.password = password;
        return (T) this;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public T setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return (T) this;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public T setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return (T) this;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public T setMinIdle(int minIdle) {
        this.minIdle = minIdle;
        return (T) this;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public T setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
        return (T) this;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public T setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
        return (T) this;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public T setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
        return (T) this;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public T setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
        return (T) this;
    }

    public int getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public T setTimeBetweenEvictionRunsMillis(int timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
        return (T) this;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public T setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
        return (T) this;
    }

    public int getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public T setMinEvictableIdleTimeMillis(int minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
        return (T) this;
    }

    public boolean isBlockWhenExhausted() {
        return blockWhenExhausted;
    }

    public T setBlockWhenExhausted(boolean blockWhenExhausted) {
        this.blockWhenExhausted = blockWhenExhausted;
        return (T) this;
    }

    public boolean isJmxEnabled() {
        return jmxEnabled;
    }

    public T setJmxEnabled(boolean jmxEnabled) {
        this.jmxEnabled = jmxEnabled;
        return (T) this;
    }

    public String getJmxNamePrefix() {
        return jmxNamePrefix;
    }

    public T setJmxNamePrefix(String jmxNamePrefix) {
        this.jmxNamePrefix = jmxNamePrefix;
        return (T) this;
    }

    public boolean isLifo() {
        return lifo;
    }

    public T setLifo(boolean lifo) {
        this.lifo = lifo;
        return (T) this;
    }

    public int getSoftMinEvictableIdleTimeMillis() {
        return softMinEvictableIdleTimeMillis;
    }

    public T setSoftMinEvictableIdleTimeMillis(int softMinEvictableIdleTimeMillis) {
        this.softMinEvictableIdleTimeMillis = softMinEvictableIdleTimeMillis;
        return (T) this;
    }

    public String getEvictionPolicyClassName() {
        return evictionPolicyClassName;
    }

    public T setEvictionPolicyClassName(String evictionPolicyClassName) {
        this.evictionPolicyClassName = evictionPolicyClassName;
        return (T) this;
    }

    /**
     * Defaults to -1; the setter stores any value unchanged.
     */
    public int getMaxWaitMillis() {
        return maxWaitMillis;
    }

    public T setMaxWaitMillis(int maxWaitMillis) {
        this.maxWaitMillis = maxWaitMillis;
        return (T) this;
    }

    @Override
    public long getLockWatchdogTimeout() {
        return lockWatchdogTimeout;
    }

    @Override
    public T setLockWatchdogTimeout(long lockWatchdogTimeout) {
        // Validation runs before the assignment, so a rejected value leaves the previous timeout
        // in place; timeouts changed afterwards are not rechecked.
        checkLockWatchdogTimeout(lockWatchdogTimeout);
        // Values below 5000 are raised to 5000. For example, with connectionTimeout 1000 and
        // soTimeout 5000, passing 4000 passes the check because 3000 < 4000, and 5000 is stored.
        this.lockWatchdogTimeout = Math.max(5_000L, lockWatchdogTimeout);
        return (T) this;
    }

    private void checkLockWatchdogTimeout(long lockWatchdogTimeout) {
        // Throws only when both three-times limits reach the value, so exceeding either one is
        // enough. With the 5000/5000 defaults, 15000 is rejected and 15001 is accepted.
        if (connectionTimeout * 3 >= lockWatchdogTimeout
                && soTimeout * 3 >= lockWatchdogTimeout) {
            throw new IllegalArgumentException("[cbb-redis-tool] lockWatchdogTimeout should higher than 3 times of connectionTimeout and 3 times of soTimeout");
        }
    }

    public String getMetricInfo() {
        // The clusterID line shows the key prefix, and lockTimeout shows the stored value after
        // the 5000 floor.
        return "[cbb-redis-tool] " +
                "options: " + System.lineSeparator() +
                "redisMode: " + getRedisType().getName() + System.lineSeparator() +
                "clusterID: " + getKeyPrefix() + System.lineSeparator() +
                "nodeID: " + getNodeId() + System.lineSeparator() +
                "max Jedis connection: " + getMaxConnection() + System.lineSeparator() +
                "connectionTimeout: " + getConnectionTimeout() + System.lineSeparator() +
                "socketTimeout: " + getSoTimeout() + System.lineSeparator() +
                "lockTimeout: " + getLockWatchdogTimeout();
    }

}
