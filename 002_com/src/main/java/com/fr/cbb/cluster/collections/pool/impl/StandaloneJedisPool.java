/*
 * Wraps a single-node Redis pool behind the BaseJedisPool contract. initPool reads the one
 * configured node and builds a JedisPool with the configured timeouts, credentials and database
 * index. It then registers a StandaloneFailoverAdapter around that pool. The same node object is
 * kept as the key for metrics, so initPool must run before getMetric.
 */
package com.fr.cbb.cluster.collections.pool.impl;

import com.fr.cbb.cluster.collections.pool.BaseJedisPool;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPoolMetric;
import com.fr.cbb.cluster.collections.pool.failover.StandaloneFailoverAdapter;
import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.impl.StandaloneRedisConfig;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 单机模式数据库连接池封装
 *
 */
public class StandaloneJedisPool extends BaseJedisPool<StandaloneRedisConfig> {

    private JedisPool jedisPool;

    /**
     * Captured in initPool so getMetric can key results by the configured node without rereading
     * the config.
     */
    private RedisNode redisNode;

    public StandaloneJedisPool(StandaloneRedisConfig redisConfig) {
        super(redisConfig);
    }

    @Override
    protected void initPool(GenericObjectPoolConfig<Jedis> config) {
        StandaloneRedisConfig redisConfig = getRedisConfig();
        // Set before either pool constructor runs, because both branches read its host and port.
        redisNode = redisConfig.getNode();
        // 单机模式初始化
        if (redisConfig.getUser() == null) {
            this.jedisPool = new JedisPool(config,
                    redisNode.getHost(),
                    redisNode.getPort(),
                    redisConfig.getConnectionTimeout(),
                    redisConfig.getSoTimeout(),
                    redisConfig.getPassword(),
                    redisConfig.getDatabase(),
                    null);
        } else {
            this.jedisPool = new JedisPool(config,
                    redisNode.getHost(),
                    redisNode.getPort(),
                    redisConfig.getConnectionTimeout(),
                    redisConfig.getSoTimeout(),
                    redisConfig.getUser(),
                    redisConfig.getPassword(),
                    redisConfig.getDatabase(),
                    null);
        }
        this.failoverAdapter = new StandaloneFailoverAdapter(jedisPool);
    }

    @Override
    protected Map<RedisNode, Map<JedisConnectionPoolMetric, Integer>> getMetric() {
        // Every metric is computed on the single pool, giving a one-entry map keyed by the
        // configured node.
        Map<JedisConnectionPoolMetric, Integer> result = new HashMap<>();
        Arrays.stream(JedisConnectionPoolMetric.values()).forEach(metric -> {
            Integer value = metric.calculate(jedisPool);
            result.put(metric, value);
        });
        return Collections.singletonMap(redisNode, result);
    }

    @Override
    public Set<Jedis> getAllNodeJedisConnection() {
        // Borrows one connection from the single pool; the caller must close it to return it.
        return Collections.singleton(jedisPool.getResource());
    }

    public JedisPool getJedisPool() {
        return jedisPool;
    }

    @Override
    public void close() {
        // Base cleanup runs first, then the underlying pool is closed.
        super.close();
        jedisPool.close();
    }
}
