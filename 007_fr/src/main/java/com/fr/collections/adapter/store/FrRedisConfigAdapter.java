/*
 * Exposes a RedisCollectionConfig through the cluster library's RedisConfig interface. Transaction
 * support and the codec are held only in the adapter. The Redis type is derived from the wrapped
 * config's type string each time it is asked for. Every setter returns the adapter, so calls can
 * be chained.
 */
package com.fr.collections.adapter.store;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.config.redis.RedisConfig;
import com.fr.cbb.cluster.config.redis.RedisType;
import com.fr.collections.config.redis.RedisCollectionConfig;

/**
 * 把共享集合的 redis 配置当作集群工具的 redis 配置; 键前缀, 节点和锁续期时长读写原配置
 */
public class FrRedisConfigAdapter implements RedisConfig<FrRedisConfigAdapter> {

    private final RedisCollectionConfig config;

    /**
     * Starts false and is never taken from the wrapped config; only setSupportTransaction changes
     * it.
     */
    private boolean supportTransaction = false;

    /**
     * Wraps the config's codec once, at construction; setCodec replaces the adapter's copy and
     * leaves the wrapped config's codec untouched.
     */
    private Codec codec;

    public FrRedisConfigAdapter(RedisCollectionConfig config) {
        this.config = config;
        this.codec = new FrCodecAdapter(config.getCodec());
    }

    @Override
    public String getKeyPrefix() {
        return config.getKeyPrefix();
    }

    @Override
    public FrRedisConfigAdapter setKeyPrefix(String keyPrefix) {
        config.setKeyPrefix(keyPrefix);
        return this;
    }

    @Override
    public boolean isSupportTransaction() {
        return supportTransaction;
    }

    @Override
    public FrRedisConfigAdapter setSupportTransaction(boolean supportTransaction) {
        this.supportTransaction = supportTransaction;
        return this;
    }

    @Override
    public String getNodeId() {
        return config.getNodeId();
    }

    @Override
    public FrRedisConfigAdapter setNodeId(String nodeId) {
        config.setNodeId(nodeId);
        return this;
    }

    @Override
    public Codec getCodec() {
        return codec;
    }

    @Override
    public FrRedisConfigAdapter setCodec(Codec codec) {
        this.codec = codec;
        return this;
    }

    @Override
    public long getLockWatchdogTimeout() {
        return config.getLockWatchdogTimeout();
    }

    @Override
    public FrRedisConfigAdapter setLockWatchdogTimeout(long lockWatchdogTimeout) {
        config.setLockWatchdogTimeout(lockWatchdogTimeout);
        return this;
    }

    @Override
    public RedisType getRedisType() {
        // Maps "redis_cluster" to CLUSTER and "redis_sentinel" to SENTINEL; any other string,
        // including null, falls through to STANDALONE.
        String type = config.getType();
        if ("redis_cluster".equals(type)) {
            return RedisType.CLUSTER;
        }
        if ("redis_sentinel".equals(type)) {
            return RedisType.SENTINEL;
        }
        return RedisType.STANDALONE;
    }
}
