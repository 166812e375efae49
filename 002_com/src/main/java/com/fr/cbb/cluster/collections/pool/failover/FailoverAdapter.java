package com.fr.cbb.cluster.collections.pool.failover;

import com.fr.third.redis.clients.jedis.Jedis;

/**
 * Picks the connection for a key. The caller closes the connection when done.
 */
public interface FailoverAdapter {

    /**
     * @param key the key (or hash tag such as "{TX}") the connection will work on
     * @return a borrowed connection to the server owning the key
     */
    Jedis getJedis(String key);
}
