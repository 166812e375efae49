/*
 * Wraps a sentinel-managed Redis master pool behind the BaseJedisPool contract. initPool formats
 * each configured sentinel node as a "host:port" string. It builds a JedisSentinelPool from those
 * strings, the master name, timeouts, credentials and database index, and registers a
 * SentinelFailoverAdapter around it. Metrics and connections come from that single pool and are
 * reported against whichever master the pool currently points to. As a result, the reported node
 * can change after a failover.
 */
package com.fr.cbb.cluster.collections.pool.impl;

import com.fr.cbb.cluster.collections.pool.BaseJedisPool;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPoolMetric;
import com.fr.cbb.cluster.collections.pool.failover.SentinelFailoverAdapter;
import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.impl.SentinelRedisConfig;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisSentinelPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 哨兵模式数据库连接池封装
 *
 */
public class SentinelJedisPool extends BaseJedisPool<SentinelRedisConfig> {

    /**
     * Assigned in initPool; every other method reads it, so calling them before initialisation
     * fails.
     */
    private JedisSentinelPool jedisSentinelPool;

    public SentinelJedisPool(SentinelRedisConfig redisConfig) {
        super(redisConfig);
    }

    @Override
    protected void initPool(GenericObjectPoolConfig<Jedis> config) {
        SentinelRedisConfig redisConfig = getRedisConfig();
        // A null user keeps password-only auth; otherwise the ACL overload adds the user. Unlike
        // the cluster pool, both branches pass the database index.
        if (redisConfig.getUser() == null) {
            this.jedisSentinelPool = new JedisSentinelPool(redisConfig.getMasterName(),
                    redisConfig.getNodes().stream().map(node -> String.format("%s:%s", node.getHost(), node.getPort()))
                            .collect(Collectors.toSet()),
                    config,
                    redisConfig.getConnectionTimeout(),
                    redisConfig.getSoTimeout(),
                    redisConfig.getPassword(),
                    redisConfig.getDatabase(),
                    null);
        } else {
            this.jedisSentinelPool = new JedisSentinelPool(redisConfig.getMasterName(),
                    redisConfig.getNodes().stream().map(node -> String.format("%s:%s", node.getHost(), node.getPort()))
                            .collect(Collectors.toSet()),
                    config,
                    redisConfig.getConnectionTimeout(),
                    redisConfig.getSoTimeout(),
                    redisConfig.getUser(),
                    redisConfig.getPassword(),
                    redisConfig.getDatabase(),
                    null);
        }
        this.failoverAdapter = new SentinelFailoverAdapter(jedisSentinelPool);
    }

    @Override
    protected Map<RedisNode, Map<JedisConnectionPoolMetric, Integer>> getMetric() {
        // Only one pool exists here, so every metric is computed once on it and the result map
        // holds a single node.
        Map<JedisConnectionPoolMetric, Integer> result = new HashMap<>();
        Arrays.stream(JedisConnectionPoolMetric.values()).forEach(metric -> {
            Integer value = metric.calculate(jedisSentinelPool);
            result.put(metric, value);
        });
        // The master is read at call time, so the map key follows a failover rather than the
        // address configured at start.
        HostAndPort master = jedisSentinelPool.getCurrentHostMaster();
        RedisNode redisNode = new RedisNode(master.getHost(), master.getPort());
        return Collections.singletonMap(redisNode, result);
    }

    @Override
    public Set<Jedis> getAllNodeJedisConnection() {
        // Returns a single borrowed connection to the current master, not one per sentinel; the
        // caller must close it to return it to the pool.
        return Collections.singleton(jedisSentinelPool.getResource());
    }

    public JedisSentinelPool getJedisSentinelPool() {
        return jedisSentinelPool;
    }

    @Override
    public void close() {
        // Base cleanup runs before the sentinel pool is closed.
        super.close();
        jedisSentinelPool.close();
    }
}
