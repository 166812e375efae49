package com.fr.cbb.cluster.collections.pool.failover;

import com.fr.third.redis.clients.jedis.BinaryJedisCluster;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisClusterConnectionHandler;
import com.fr.third.redis.clients.jedis.util.JedisClusterCRC16;

import java.lang.reflect.Field;

/**
 * Redis Cluster: a key maps to the node that owns its hash slot. When the borrowed connection is
 * refused (the slot moved) the slot cache is renewed once and the lookup repeated.
 */
public class ClusterFailoverAdapter implements FailoverAdapter {

    private final JedisCluster jedisCluster;

    private final JedisClusterConnectionHandler connectionHandler;

    public ClusterFailoverAdapter(JedisCluster jedisCluster) {
        this.jedisCluster = jedisCluster;
        this.connectionHandler = readConnectionHandler(jedisCluster);
    }

    /**
     * JedisCluster keeps its connection handler in a protected field without a getter.
     */
    private static JedisClusterConnectionHandler readConnectionHandler(JedisCluster jedisCluster) {
        try {
            Field field = BinaryJedisCluster.class.getDeclaredField("connectionHandler");
            field.setAccessible(true);
            return (JedisClusterConnectionHandler) field.get(jedisCluster);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("[cbb-redis-tool] can not read the cluster connection handler", e);
        }
    }

    @Override
    public Jedis getJedis(String key) {
        int slot = JedisClusterCRC16.getSlot(key);
        try {
            return jedisCluster.getConnectionFromSlot(slot);
        } catch (RuntimeException e) {
            connectionHandler.renewSlotCache();
            return jedisCluster.getConnectionFromSlot(slot);
        }
    }

    public JedisCluster getJedisCluster() {
        return jedisCluster;
    }

    public JedisClusterConnectionHandler getJedisClusterConnectionHandler() {
        return connectionHandler;
    }
}
