/*
 * Turns a Redis config into ClusterTools: createPool picks the pool class from the config's
 * concrete type, and the store supplier provider turns that pool into a Supplier<Store>. The pool
 * and supplier then go to ClusterToolsImpl together with a pub/sub channel hub over the config's
 * key prefix and a transaction manager sharing the same supplier. Every getClusterTools call opens
 * a new pool.
 */
package com.fr.cbb.cluster;

import com.fr.cbb.cluster.collections.impl.TransactionManagerImpl;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.impl.pubsub.JedisChannelHub;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPool;
import com.fr.cbb.cluster.collections.pool.impl.ClusterJedisPool;
import com.fr.cbb.cluster.collections.pool.impl.SentinelJedisPool;
import com.fr.cbb.cluster.collections.pool.impl.StandaloneJedisPool;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.cbb.cluster.collections.store.impl.PooledStore;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.cbb.cluster.config.redis.impl.ClusterRedisConfig;
import com.fr.cbb.cluster.config.redis.impl.SentinelRedisConfig;
import com.fr.cbb.cluster.config.redis.impl.StandaloneRedisConfig;
import com.fr.cbb.cluster.impl.ClusterToolsImpl;

import java.util.function.Supplier;

/**
 * Builds {@link ClusterTools} over Redis from a standalone, sentinel or cluster config. Each call
 * opens its own connection pool; call {@link ClusterTools#shutDown()} to release it.
 */
public enum ClusterToolsFactory {

    /**
     * The single enum constant serves as the one shared factory instance.
     */
    INSTANCE;

    /**
     * The default way to obtain stores: borrow from the pool per operation, routed by key (or by
     * the "{TX}" tag when transactions are supported).
     */
    public static final StoreSupplierProvider DEFAULT_STORE_SUPPLIER_PROVIDER = pool -> {
        // Transaction support is read once, when the provider is applied to a pool; each call of
        // the returned supplier builds a new PooledStore over the pool's failover adapter.
        boolean transaction = pool.getRedisConfig().isSupportTransaction();
        return () -> new PooledStore(pool.getFailoverAdapter(), transaction);
    };

    public ClusterTools getClusterTools(BaseRedisConfig<?> config) {
        return getClusterTools(config, DEFAULT_STORE_SUPPLIER_PROVIDER);
    }

    public ClusterTools getClusterTools(BaseRedisConfig<?> config, StoreSupplierProvider storeSupplierProvider) {
        JedisConnectionPool<?> pool = createPool(config);
        try {
            Supplier<Store> supplier = storeSupplierProvider.getStoreSupplier(pool);
            ChannelHub channelHub = new JedisChannelHub(config.getKeyPrefix(), pool);
            return new ClusterToolsImpl(pool, supplier, channelHub, new TransactionManagerImpl(supplier, pool));
        } catch (RuntimeException e) {
            pool.close();
            throw e;
        }
    }

    /**
     * Opens the pool matching the config type.
     */
    public JedisConnectionPool<?> createPool(BaseRedisConfig<?> config) {
        // A null config fails before any pool is opened.
        if (config == null) {
            throw new IllegalArgumentException("[cbb-redis-tool] redis config is null");
        }
        // The first matching instanceof wins, tested in the order cluster, sentinel, standalone;
        // any other config type is rejected by its class name.
        if (config instanceof ClusterRedisConfig) {
            return new ClusterJedisPool((ClusterRedisConfig) config);
        }
        if (config instanceof SentinelRedisConfig) {
            return new SentinelJedisPool((SentinelRedisConfig) config);
        }
        if (config instanceof StandaloneRedisConfig) {
            return new StandaloneJedisPool((StandaloneRedisConfig) config);
        }
        throw new IllegalArgumentException("[cbb-redis-tool] unsupported redis config " + config.getClass().getName());
    }
}
