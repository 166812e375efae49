/*
 * Builds a Redis Cluster client from a ClusterRedisConfig and exposes it through the BaseJedisPool
 * contract. initPool turns the configured nodes into HostAndPort seeds and creates a JedisCluster
 * with the configured timeouts, retry attempts and credentials. It then wraps the client in a
 * ClusterFailoverAdapter and keeps that adapter's connection handler. getMetric reads per-node
 * pools from that handler, so it depends on initPool having run first. close releases the base
 * resources before the cluster client.
 */
package com.fr.cbb.cluster.collections.pool.impl;

import com.fr.cbb.cluster.collections.pool.BaseJedisPool;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPoolMetric;
import com.fr.cbb.cluster.collections.pool.failover.ClusterFailoverAdapter;
import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.impl.ClusterRedisConfig;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisClusterConnectionHandler;
import com.fr.third.redis.clients.jedis.JedisPool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 集群模式数据库连接池封装
 *
 */
public class ClusterJedisPool extends BaseJedisPool<ClusterRedisConfig> {

    /**
     * Created in initPool and null until then; getAllNodeJedisConnection and close both
     * dereference it.
     */
    private JedisCluster jedisCluster;

    /**
     * Taken from the failover adapter rather than built here; its node map, keyed by address
     * strings, is the only source getMetric uses.
     */
    private JedisClusterConnectionHandler connectionHandler;

    public ClusterJedisPool(ClusterRedisConfig redisConfig) {
        super(redisConfig);

    }

    @Override
    protected void initPool(GenericObjectPoolConfig<Jedis> config) {
        // 集群模式初始化，需要手动指定超时
        ClusterRedisConfig redisConfig = getRedisConfig();
        // A null user selects the password-only constructor overload; any non-null user, even an
        // empty one, selects the ACL overload that passes user and password.
        if (redisConfig.getUser() == null) {
            // Collecting into a set drops repeated host/port pairs, so a node listed twice becomes
            // a single seed.
            this.jedisCluster = new JedisCluster(redisConfig.getNodes()
                    .stream().map(node -> new HostAndPort(node.getHost(), node.getPort()))
                    .collect(Collectors.toSet()), redisConfig.getConnectionTimeout(),
                    redisConfig.getSoTimeout(), redisConfig.getMaxAttempts(),
                    redisConfig.getPassword(), null, config);
        } else {
            this.jedisCluster = new JedisCluster(redisConfig.getNodes()
                    .stream().map(node -> new HostAndPort(node.getHost(), node.getPort()))
                    .collect(Collectors.toSet()), redisConfig.getConnectionTimeout(),
                    redisConfig.getSoTimeout(), redisConfig.getMaxAttempts(),
                    redisConfig.getUser(), redisConfig.getPassword(), null, config);
        }
        // Stored in the inherited failoverAdapter field; the cast on the next line holds only
        // because that field was just assigned a ClusterFailoverAdapter.
        this.failoverAdapter = new ClusterFailoverAdapter(jedisCluster);
        this.connectionHandler = ((ClusterFailoverAdapter) failoverAdapter).getJedisClusterConnectionHandler();
    }

    @Override
    protected Map<RedisNode, Map<JedisConnectionPoolMetric, Integer>> getMetric() {
        // Builds one entry per node the handler currently knows, each mapping every
        // JedisConnectionPoolMetric value to its result on that node's own pool.
        Map<RedisNode, Map<JedisConnectionPoolMetric, Integer>> results = new HashMap<>();
        Map<String, JedisPool> nodes = connectionHandler.getNodes();
        for (Map.Entry<String, JedisPool> entry : nodes.entrySet()) {
            String url = entry.getKey();
            // The handler's key string is parsed back into a RedisNode so the result uses the same
            // key type as the other pool modes.
            RedisNode redisNode = RedisNode.parseFrom(url);
            JedisPool pool = entry.getValue();
            Map<JedisConnectionPoolMetric, Integer> metrics = new HashMap<>();
            Arrays.stream(JedisConnectionPoolMetric.values()).forEach(metric -> {
                Integer value = metric.calculate(pool);
                metrics.put(metric, value);
            });
            results.put(redisNode, metrics);
        }
        return results;
    }

    @Override
    public Set<Jedis> getAllNodeJedisConnection() {
        // Borrows one live connection from each cluster node's pool, so a three-node cluster
        // yields three connections; the caller owns them and must close each one to return it.
        return jedisCluster.getClusterNodes().values().stream().map(JedisPool::getResource).collect(Collectors.toSet());
    }

    @Override
    public void close() {
        // Base resources go first, then the cluster client, which shuts down its per-node pools.
        super.close();
        jedisCluster.close();
    }


    public JedisCluster getJedisCluster() {
        return jedisCluster;
    }
}
