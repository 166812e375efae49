/*
 * Mutable bean of settings for shared collections on a single Redis server, reached through one
 * static instance and reported under the type redis. Each field has a plain getter and setter with
 * no validation, so values such as a negative port or a null host are stored as given. The cluster
 * and sentinel configs extend it and inherit these settings together with the codec and pool.
 */
package com.fr.collections.config.redis;

import com.fr.collections.config.CollectionsConfig;
import com.fr.serialization.JDKSerializer;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerSummary;
import com.fr.store.impl.accessor.FineStorePool;

/**
 * 单机 redis 上的共享集合配置
 */
public class RedisCollectionConfig implements CollectionsConfig {

    /**
     * The cluster config declares its own separate instance, so settings written here do not reach
     * it.
     */
    private static final RedisCollectionConfig INSTANCE = new RedisCollectionConfig();

    private String host = "";
    /**
     * 6379 is the standard Redis port, and database 0 is the first logical Redis database.
     */
    private int port = 6379;
    private String username = "";
    private String password = "";
    private int database = 0;
    private int maxConnection = 100;
    private int connectionTimeout = 10000;
    private int soTimeout = 10000;
    private boolean redisEnable = false;
    private String keyPrefix = "";
    private String nodeId = "";
    /**
     * 获取锁失败后的重试间隔(毫秒)
     */
    private int retryInterval = 1500;
    /**
     * 命令超时(毫秒)
     */
    private int timeout = 3000;
    /**
     * 锁的自动续期时长(毫秒)
     */
    private long lockWatchdogTimeout = 30000L;
    /**
     * 不设置时用共享的连接池
     */
    private FineStorePool pool;
    /**
     * 集合中值的编码, 默认为已登记的序列化器, 最后用 JDK 序列化
     */
    private Serializer<Object> codec = SerializerSummary.wrap(JDKSerializer.getInstance());

    /**
     * Returns the same object on every call, so a setter called through it changes what every
     * other holder of this instance reads.
     */
    public static RedisCollectionConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public String getType() {
        // The type string sets this config apart from the redis_cluster and redis_sentinel
        // subclasses, which override it.
        return "redis";
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDatabase() {
        return database;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public boolean isRedisEnable() {
        return redisEnable;
    }

    public void setRedisEnable(boolean redisEnable) {
        this.redisEnable = redisEnable;
    }

    @Override
    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public long getLockWatchdogTimeout() {
        return lockWatchdogTimeout;
    }

    public void setLockWatchdogTimeout(long lockWatchdogTimeout) {
        this.lockWatchdogTimeout = lockWatchdogTimeout;
    }

    public Serializer<Object> getCodec() {
        return codec;
    }

    public void setCodec(Serializer<Object> codec) {
        this.codec = codec;
    }

    public FineStorePool getPool() {
        return pool;
    }

    public void setPool(FineStorePool pool) {
        this.pool = pool;
    }
}
