package com.fr.cbb.cluster.collections.pool.failover;

import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisSentinelPool;

/**
 * Sentinel: every key maps to the current master; the sentinel pool follows fail-overs.
 */
public class SentinelFailoverAdapter implements FailoverAdapter {

    private final JedisSentinelPool jedisSentinelPool;

    public SentinelFailoverAdapter(JedisSentinelPool jedisSentinelPool) {
        this.jedisSentinelPool = jedisSentinelPool;
    }

    @Override
    public Jedis getJedis(String key) {
        return jedisSentinelPool.getResource();
    }

    public JedisSentinelPool getJedisSentinelPool() {
        return jedisSentinelPool;
    }
}
