/*
 * Adds to the base tools a Jedis connection pool and a transaction manager. Lock states and key
 * cleanup run against Redis directly: with transactions enabled they use the single connection
 * tagged "{TX}", otherwise one connection per node, and each connection is closed afterwards.
 * setStoreSupplierProvider swaps the store supplier and rebuilds the transaction manager over it,
 * and shutDown closes the pool after the base cleanup.
 */
package com.fr.cbb.cluster.impl;

import com.fr.cbb.cluster.StoreSupplierProvider;
import com.fr.cbb.cluster.collections.api.TransactionManager;
import com.fr.cbb.cluster.collections.impl.TransactionManagerImpl;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.params.FineScanParams;
import com.fr.cbb.cluster.collections.params.SafeEncoder;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPool;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.cbb.cluster.collections.store.impl.SimpleStore;
import com.fr.log.FineLoggerFactory;
import com.fr.third.org.apache.commons.io.IOUtils;
import com.fr.third.redis.clients.jedis.Jedis;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * 支持分布式事务的分布式功能实现
 */
public class ClusterToolsImpl extends BaseClusterTools {
    private JedisConnectionPool<?> jedisConnectionPool;
    private TransactionManager transactionManager;

    public ClusterToolsImpl(JedisConnectionPool<?> jedisConnectionPool,
                            Supplier<Store> supplier,
                            ChannelHub channelHub,
                            TransactionManager transactionManager) {

        // The codec is read from the pool's own config, so config and codec always come from the
        // same pool.
        super(jedisConnectionPool.getRedisConfig(),
                supplier,
                jedisConnectionPool.getRedisConfig().getCodec(),
                channelHub);

        this.jedisConnectionPool = jedisConnectionPool;
        this.transactionManager = transactionManager;
    }


    public TransactionManager getClusterToolsTransactionManager() {
        // The manager is returned only when the config enables transactions; otherwise the call
        // throws.
        if (redisConfig.isSupportTransaction()) {
            return transactionManager;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Map<String, Set<String>> getLockStates() {
        Map<String, Set<String>> results = new HashMap<>();

        // KEYS with "*__lock__*" matches any key containing that text on every node; decoding into
        // a String set also merges keys found on several nodes.
        Set<String> redisLocks = keys(SafeEncoder.encode("*" + "__lock__" + "*"))
                .stream()
                .map(SafeEncoder::decode)
                .collect(Collectors.toSet());
        // The result map always has the two entries "RedisLock" and "RedisReadWriteLock", each
        // possibly empty.
        results.put("RedisLock", redisLocks);
        Set<String> redisReadWriteLocks = keys(SafeEncoder.encode("*" + "__rwlock__" + "*"))
                .stream()
                .map(SafeEncoder::decode)
                .collect(Collectors.toSet());
        results.put("RedisReadWriteLock", redisReadWriteLocks);
        return results;
    }

    @Override
    public void cleanByMatchKey(String matchKey) {
        // All connections are borrowed before any cleanup starts and are only returned in the
        // finally block.
        Set<Jedis> allJedis = getAllJedis();
        try {
            for (Jedis jedis : allJedis) {
                FineLoggerFactory.getLogger().info("Clean keys: {}", matchKey);
                SimpleStore simpleStore = new SimpleStore(jedis);
                // Scans through a SimpleStore on the "{TX}" tag for keys matching matchKey; an
                // empty result deletes nothing.
                List<String> keys = simpleStore.query("{TX}").scan(new FineScanParams(matchKey)).getResult();
                FineLoggerFactory.getLogger().info("Clean size {}", keys.size());
                for (String key : keys) {
                    // Keys are deleted one DEL at a time, so a failure midway leaves the remaining
                    // keys in place.
                    jedis.del(SafeEncoder.encode(key));
                }
                FineLoggerFactory.getLogger().info("Clean end");
            }
        } finally {
            // Every borrowed connection goes back, also those of the nodes after a failing one.
            allJedis.forEach(IOUtils::closeQuietly);
        }
    }

    @Override
    public void setStoreSupplierProvider(StoreSupplierProvider storeSupplierProvider) {
        // Objects already created keep the supplier they were built with; only later ones use the
        // new supplier.
        this.supplier = storeSupplierProvider.getStoreSupplier(jedisConnectionPool);
        // The transaction manager is rebuilt so it uses the same new supplier as the collections.
        this.transactionManager = new TransactionManagerImpl(supplier, jedisConnectionPool);
    }

    @Override
    public void shutDown() {
        super.shutDown();
        // The pool is closed only after the base shutdown has stopped the channel hub and cleared
        // the lock maps.
        if (jedisConnectionPool != null) {
            jedisConnectionPool.close();
        }
    }

    /**
     * 获取所有节点的jedis连接
     * 如果支持事务， 获取标签为 {TX} 的jedis连接。
     *
     * @return Jedis链接
     */
    private Set<Jedis> getAllJedis() {
        Set<Jedis> jedisSet;
        // With transactions the set holds exactly one connection, the one for the "{TX}" tag.
        if (redisConfig.isSupportTransaction()) {
            jedisSet = Collections.singleton(this.jedisConnectionPool.getFailoverAdapter().getJedis("{TX}"));
        } else {
            jedisSet = this.jedisConnectionPool.getAllNodeJedisConnection();
        }

        return jedisSet;
    }

    /**
     * 对每个节点，执行特定操作
     *
     * @param function 特定操作，泛型参数 <T> 为返回类型
     * @param <T>      返回类型
     * @return 执行结果
     */
    private <T> Set<T> executeOnAllNodes(Function<Jedis, T> function) {
        Set<Jedis> jedis = getAllJedis();
        try {
            // Results go into a Set, so results equal by equals from different nodes collapse into
            // one.
            return jedis.stream().map(function::apply).collect(Collectors.toSet());
        } finally {
            jedis.forEach(IOUtils::closeQuietly);
        }
    }

    /**
     * 获取所有节点符合 pattern 的 key
     *
     * @param pattern 匹配模式
     * @return 所有节点的 key
     */
    private Set<byte[]> keys(byte[] pattern) {
        // byte[] uses identity equality, so the same key found on two nodes appears twice here
        // until callers decode to Strings.
        Set<byte[]> result = new HashSet<>();
        executeOnAllNodes(jedis -> jedis.keys(pattern))
                .forEach(result::addAll);
        return result;
    }
}
