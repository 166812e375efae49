/*
 * Turns a Redis config into a commons-pool configuration, has the subclass build its pools and
 * failover adapter from it, and then guards and reports on that adapter. The order matters: the
 * config field is set, the subclass builds the pool, and only then is the config's metric text
 * logged. Afterwards close flips a flag that makes getFailoverAdapter refuse further use.
 */
package com.fr.cbb.cluster.collections.pool;

import com.fr.cbb.cluster.collections.pool.failover.FailoverAdapter;
import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import com.fr.third.redis.clients.jedis.Jedis;

import java.util.Map;

/**
 * Builds the commons-pool settings from the config and lets the subclass create the Jedis pool
 * (in {@link #initPool(GenericObjectPoolConfig)}, called from this constructor, so subclasses
 * must not initialise the fields that initPool assigns).
 */
public abstract class BaseJedisPool<T extends BaseRedisConfig<T>> implements JedisConnectionPool<T> {

    private final T redisConfig;

    /**
     * Set by the subclass in initPool.
     */
    protected FailoverAdapter failoverAdapter;

    /**
     * Volatile so that a close on one thread is seen at once by threads asking for the adapter.
     */
    private volatile boolean closed = false;

    protected BaseJedisPool(T redisConfig) {
        // Assigned before initPool so the subclass can already read getRedisConfig while building
        // its pools.
        this.redisConfig = redisConfig;
        initPool(createPoolConfig(redisConfig));
        FineLoggerFactory.getLogger().info(redisConfig.getMetricInfo());
    }

    /**
     * Maps the pool settings of the config onto a commons-pool config.
     */
    protected GenericObjectPoolConfig<Jedis> createPoolConfig(T config) {
        // Each setting is copied one to one; a subclass may override this to adjust values before
        // initPool receives them.
        GenericObjectPoolConfig<Jedis> poolConfig = new GenericObjectPoolConfig<>();
        poolConfig.setMaxTotal(config.getMaxConnection());
        poolConfig.setMaxIdle(config.getMaxIdle());
        poolConfig.setMinIdle(config.getMinIdle());
        poolConfig.setTestOnBorrow(config.isTestOnBorrow());
        poolConfig.setTestOnReturn(config.isTestOnReturn());
        poolConfig.setTestWhileIdle(config.isTestWhileIdle());
        poolConfig.setTimeBetweenEvictionRunsMillis(config.getTimeBetweenEvictionRunsMillis());
        poolConfig.setNumTestsPerEvictionRun(config.getNumTestsPerEvictionRun());
        poolConfig.setMinEvictableIdleTimeMillis(config.getMinEvictableIdleTimeMillis());
        poolConfig.setSoftMinEvictableIdleTimeMillis(config.getSoftMinEvictableIdleTimeMillis());
        poolConfig.setEvictionPolicyClassName(config.getEvictionPolicyClassName());
        poolConfig.setBlockWhenExhausted(config.isBlockWhenExhausted());
        poolConfig.setMaxWaitMillis(config.getMaxWaitMillis());
        poolConfig.setJmxEnabled(config.isJmxEnabled());
        poolConfig.setJmxNamePrefix(config.getJmxNamePrefix());
        poolConfig.setLifo(config.isLifo());
        return poolConfig;
    }

    /**
     * Creates the Jedis pool and assigns {@link #failoverAdapter}.
     */
    protected abstract void initPool(GenericObjectPoolConfig<Jedis> config);

    /**
     * Figures per master node.
     */
    protected abstract Map<RedisNode, Map<JedisConnectionPoolMetric, Integer>> getMetric();

    @Override
    public T getRedisConfig() {
        return redisConfig;
    }

    @Override
    public FailoverAdapter getFailoverAdapter() {
        // After close, every caller gets an exception instead of the adapter.
        if (closed) {
            throw new IllegalStateException("[cbb-redis-tool] jedis pool is closed");
        }
        return failoverAdapter;
    }

    @Override
    public String getMetricInfo() {
        StringBuilder builder = new StringBuilder("[cbb-redis-tool] pool metric:");
        // Builds one line per master node listing its figures, e.g. " active=2 idle=5". If
        // getMetric or a figure throws, the text gathered so far is kept and "unavailable" with
        // the message is appended instead of failing.
        try {
            for (Map.Entry<RedisNode, Map<JedisConnectionPoolMetric, Integer>> node : getMetric().entrySet()) {
                builder.append(System.lineSeparator()).append("  ").append(node.getKey()).append(':');
                for (Map.Entry<JedisConnectionPoolMetric, Integer> metric : node.getValue().entrySet()) {
                    builder.append(' ').append(metric.getKey().getMetricName()).append('=').append(metric.getValue());
                }
            }
        } catch (RuntimeException e) {
            builder.append(" unavailable (").append(e.getMessage()).append(')');
        }
        return builder.toString();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Marks the pool closed; subclasses close their Jedis pool after calling this.
     */
    @Override
    public void close() {
        // Only sets the flag; the adapter field stays assigned, but getFailoverAdapter no longer
        // hands it out.
        closed = true;
    }
}
