/*
 * Serves every key from one Jedis pool.
 */
package com.fr.cbb.cluster.collections.pool.failover;

import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisPool;

/**
 * One server: every key maps to the same pool.
 */
public class StandaloneFailoverAdapter implements FailoverAdapter {

    private final JedisPool jedisPool;

    public StandaloneFailoverAdapter(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    @Override
    public Jedis getJedis(String key) {
        // The key is ignored; each call borrows a connection, which goes back to the pool when the
        // caller closes it.
        return jedisPool.getResource();
    }

    public JedisPool getJedisPool() {
        return jedisPool;
    }
}
