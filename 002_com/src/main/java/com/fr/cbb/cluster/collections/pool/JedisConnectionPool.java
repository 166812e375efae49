package com.fr.cbb.cluster.collections.pool;

import com.fr.cbb.cluster.collections.pool.failover.FailoverAdapter;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.third.redis.clients.jedis.Jedis;

import java.io.Closeable;
import java.util.Set;

/**
 * Jedis connections for one Redis deployment (standalone, sentinel or cluster).
 *
 * @param <T> the config type of the deployment
 */
public interface JedisConnectionPool<T extends BaseRedisConfig<T>> extends Closeable {

    T getRedisConfig();

    /**
     * Gives connections for keys, following fail-over and slot moves.
     */
    FailoverAdapter getFailoverAdapter();

    /**
     * Borrows one connection per master node. The caller must close each connection.
     */
    Set<Jedis> getAllNodeJedisConnection();

    /**
     * Text describing the pool state, for logs.
     */
    String getMetricInfo();

    @Override
    void close();
}
