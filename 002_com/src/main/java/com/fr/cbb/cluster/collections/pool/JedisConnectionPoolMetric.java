package com.fr.cbb.cluster.collections.pool;

import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.util.Pool;

import java.util.function.ToLongFunction;

/**
 * Figures read from a Jedis pool.
 */
public enum JedisConnectionPoolMetric {

    /**
     * Connections currently borrowed.
     */
    ACTIVE("active", Pool::getNumActive),
    /**
     * Connections idle in the pool.
     */
    IDLE("idle", Pool::getNumIdle),
    /**
     * Threads waiting for a connection.
     */
    WAITERS("waiters", Pool::getNumWaiters),
    /**
     * Mean time a borrow waited, in milliseconds.
     */
    MEAN_BORROW_WAIT_MILLIS("meanBorrowWaitMillis", Pool::getMeanBorrowWaitTimeMillis),
    /**
     * Longest time a borrow waited, in milliseconds.
     */
    MAX_BORROW_WAIT_MILLIS("maxBorrowWaitMillis", Pool::getMaxBorrowWaitTimeMillis);

    private final String metricName;
    private final ToLongFunction<Pool<Jedis>> function;

    JedisConnectionPoolMetric(String metricName, ToLongFunction<Pool<Jedis>> function) {
        this.metricName = metricName;
        this.function = function;
    }

    public String getMetricName() {
        return metricName;
    }

    /**
     * @return the figure, or -1 when the pool is closed or cannot report it
     */
    public Integer calculate(Pool<Jedis> pool) {
        if (pool == null || pool.isClosed()) {
            return -1;
        }
        try {
            long value = function.applyAsLong(pool);
            return (int) Math.min(Integer.MAX_VALUE, value);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
