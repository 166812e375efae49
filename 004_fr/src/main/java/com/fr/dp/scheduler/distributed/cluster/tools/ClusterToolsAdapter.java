/*
 * Builds a Redis-backed ClusterTools instance from the server's state-store settings and hands
 * collection, lock and limiter requests to it. The constructor picks the Redis topology from the
 * configured state server type. It copies the nodes and password into the matching config, plus
 * the master name and database for sentinel, sets a fixed key prefix and asks the factory for the
 * tools. Later calls pass straight through to that inner instance, except that the priority queue
 * request is served by getFineQueue and the transaction manager request is refused.
 */
package com.fr.dp.scheduler.distributed.cluster.tools;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.cbb.cluster.ClusterToolsFactory;
import com.fr.cbb.cluster.CollectionObjectSupplier;
import com.fr.cbb.cluster.StoreSupplierProvider;
import com.fr.cbb.cluster.collections.api.FineAtomicLong;
import com.fr.cbb.cluster.collections.api.FineList;
import com.fr.cbb.cluster.collections.api.FineLock;
import com.fr.cbb.cluster.collections.api.FineMap;
import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.api.FineReadWriteLock;
import com.fr.cbb.cluster.collections.api.FineSet;
import com.fr.cbb.cluster.collections.api.FineTokenLimiter;
import com.fr.cbb.cluster.collections.api.TransactionManager;
import com.fr.cbb.cluster.config.FineTokenLimiterConfig;
import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.cbb.cluster.config.redis.impl.ClusterRedisConfig;
import com.fr.cbb.cluster.config.redis.impl.SentinelRedisConfig;
import com.fr.cbb.cluster.config.redis.impl.StandaloneRedisConfig;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.store.StateServerConfig;
import com.fr.store.detector.impl.RedisClusterDetector;
import com.fr.store.detector.impl.RedisSentinelDetector;
import com.fr.store.impl.redis.RedisClusterConfig;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.store.impl.redis.RedisSentinelConfig;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Component("fdlClusterToolsAdapter")
@Conditional(ClusterLoadCondition.class)
public class ClusterToolsAdapter implements ClusterTools {
    /**
     * Set on whichever config variant the constructor builds, before the factory call.
     */
    private static final String KEY_PREFIX = "__FDL_Cluster__";

    /**
     * Built once in the constructor; every delegating method depends on it, and shutDown is
     * forwarded to it.
     */
    private final ClusterTools inner;

    public ClusterToolsAdapter() {
        BaseRedisConfig config;
        String password;
        // Cluster detection is checked first, then sentinel. Any other state server type falls
        // back to a single standalone node taken from RedisConfig.
        if (RedisClusterDetector.getInstance().accept(StateServerConfig.getInstance().getType())) {
            // Each configured node's host and port are copied into a RedisNode, keeping the
            // configured order.
            config = new ClusterRedisConfig().addNodes(RedisClusterConfig.getInstance().getNodes().stream().map(e -> new RedisNode(e.getHost(), e.getPort())).toArray(RedisNode[]::new));
            password = RedisClusterConfig.getInstance().getPassword();
        } else if (RedisSentinelDetector.getInstance().accept(StateServerConfig.getInstance().getType())) {
            // Sentinel mode also carries the master name and database index, which the cluster
            // branch does not set.
            config = new SentinelRedisConfig().setMasterName(RedisSentinelConfig.getInstance().getName())
                    .setDatabase(RedisSentinelConfig.getInstance().getDatabase())
                    .addNodes(RedisSentinelConfig.getInstance().getNodes().stream().map(e -> new RedisNode(e.getHost(), e.getPort())).toArray(RedisNode[]::new));
            password = RedisSentinelConfig.getInstance().getPassword();
        } else {
            config = new StandaloneRedisConfig().setNode(new RedisNode(RedisConfig.getInstance().getHost(), RedisConfig.getInstance().getPort()));
            password = RedisConfig.getInstance().getPassword();
        }
        // The prefix is applied after the branch, so all three topologies get it.
        config.setKeyPrefix(KEY_PREFIX);
        // A null or empty password is not passed on, which leaves whatever default the config
        // already holds.
        if (StringUtils.isNotEmpty(password)) {
            config.setPassword(password);
        }
        // Connection settings are read only here, so later changes to the Redis configuration are
        // not seen by this instance.
        inner = ClusterToolsFactory.INSTANCE.getClusterTools(config);
    }

    @Override
    public FineAtomicLong getFineAtomicLong(@NotNull String key) {
        return inner.getFineAtomicLong(key);
    }

    @Override
    public <E> FineList<E> getFineList(@NotNull String key) {
        return inner.getFineList(key);
    }

    @Override
    public <K, V> FineMap<K, V> getFineMap(@NotNull String key) {
        return inner.getFineMap(key);
    }

    @Override
    public <E> FineQueue<E> getFineQueue(@NotNull String key) {
        return inner.getFineQueue(key);
    }

    @Override
    public <E> FineQueue<E> getFinePriorityQueue(@NotNull String key) {
        // 返回普通队列
        return inner.getFineQueue(key);
    }

    @Override
    public <E> FineSet<E> getFineSet(@NotNull String key) {
        return inner.getFineSet(key);
    }

    @Override
    public FineLock getFineLock(@NotNull String key) {
        return inner.getFineLock(key);
    }

    @Override
    public FineReadWriteLock getFineReadWriteLock(@NotNull String key) {
        return inner.getFineReadWriteLock(key);
    }

    @Override
    public Map<String, Set<String>> getLockStates() {
        return inner.getLockStates();
    }

    @Override
    public FineTokenLimiter getFineTokenLimiter(@NotNull String key, @Nullable FineTokenLimiterConfig fineTokenLimiterConfig) {
        return inner.getFineTokenLimiter(key, fineTokenLimiterConfig);
    }

    /**
     * Not an override and not delegated; it always throws UnsupportedOperationException, whatever
     * the inner tools support.
     */
    @Deprecated
    public TransactionManager getClusterToolsTransactionManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cleanByMatchKey(String key) {
        inner.cleanByMatchKey(key);
    }

    @Override
    public void setCollectionObjectSupplier(CollectionObjectSupplier collectionObjectSupplier) {
        inner.setCollectionObjectSupplier(collectionObjectSupplier);
    }

    @Override
    public void setStoreSupplierProvider(StoreSupplierProvider storeSupplierProvider) {
        inner.setStoreSupplierProvider(storeSupplierProvider);
    }

    /**
     * Forwards to the inner tools; the adapter holds no other fields that would need releasing.
     */
    @Override
    public void shutDown() {
        inner.shutDown();
    }
}
