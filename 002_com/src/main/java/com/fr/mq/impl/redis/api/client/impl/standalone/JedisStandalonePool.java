/*
 * Builds a JedisPool for a single Redis server from the config, checks it with a PING, and keeps
 * it in an instance field of the singleton. The returned RedisClientPool borrows a fresh
 * connection from that pool on each getClient and wraps it in a RedisStandaloneClient. Its destroy
 * tears down whichever pool the singleton currently holds. After that, getClient throws until
 * refresh succeeds again.
 */
package com.fr.mq.impl.redis.api.client.impl.standalone;

import com.fr.mq.impl.redis.api.client.FineStoreGenericPool;
import com.fr.mq.impl.redis.api.client.RedisClient;
import com.fr.mq.impl.redis.api.client.RedisClientPool;
import com.fr.mq.impl.redis.config.RedisConfig;
import com.fr.stable.StringUtils;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisPool;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;

/**
 * JedisPool连接池
 *
 */
public class JedisStandalonePool implements FineStoreGenericPool<RedisConfig> {

    /**
     * jedisPool
     */
    private JedisPool jedisPool = null;

    private static final String TYPE_REDIS = "redis";

    private static final String PONG = "PONG";
    /**
     * 单例
     */
    private static final JedisStandalonePool POOL = new JedisStandalonePool();

    private static final String REDIS = "redis";

    private JedisStandalonePool() {
    }

    /**
     * 获取池
     *
     * @return JedisStandalonePool
     */
    public static JedisStandalonePool getPool() {
        return POOL;
    }

    @Override
    public RedisClientPool refresh(RedisConfig redisConfig) {
        if (redisConfig == null) {
            return null;
        }
        JedisPoolConfig config = new JedisPoolConfig();
        config.setBlockWhenExhausted(true);
        config.setEvictionPolicyClassName("com.fr.third.org.apache.commons.pool2.impl.DefaultEvictionPolicy");
        config.setJmxEnabled(true);
        config.setJmxNamePrefix("pool");
        config.setLifo(true);
        config.setMaxIdle(10);
        // With blocking on exhaustion and a negative wait, getResource waits with no time limit
        // once maxTotal connections are in use.
        config.setMaxWaitMillis(-1L);
        config.setMinEvictableIdleTimeMillis(1800000L);
        config.setMinIdle(0);
        config.setNumTestsPerEvictionRun(3);
        config.setSoftMinEvictableIdleTimeMillis(1800000L);
        config.setTestOnBorrow(true);
        config.setTestWhileIdle(true);
        config.setTestOnReturn(true);
        // A negative interval means the evictor never runs, so the idle-time settings above and
        // the idle test do not take effect.
        config.setTimeBetweenEvictionRunsMillis(-1L);
        config.setMaxTotal(redisConfig.getMaxConnection());
        String password = redisConfig.getPassword();
        String host = redisConfig.getHost();
        int port = redisConfig.getPort();
        int database = redisConfig.getDatabase();
        // An empty password becomes null so the pool connects without AUTH.
        if (StringUtils.isEmpty(password)) {
            password = null;
        }
        // The final null is the client name, so connections are not given a name.
        jedisPool = new JedisPool(config, host, port, redisConfig.getConnectionTimeout(), redisConfig.getSoTimeout(), password, database, null);
        try {
            // On failure the new pool is destroyed and the field cleared, so pools returned
            // earlier also throw on getClient until the next successful refresh.
            checkStatus(jedisPool, password);
        } catch (RuntimeException e) {
            jedisPool.destroy();
            jedisPool = null;
            throw e;
        }
        return new RedisClientPool() {
            @Override
            public RedisClient getClient() {
                if (jedisPool == null) {
                    throw new IllegalStateException("[RedisClient] The Redis connection pool is initializing,Please try again later.");
                }
                // Each call borrows one connection, which stays out of the pool until the returned
                // client gives it back.
                Jedis jedis = jedisPool.getResource();
                return new RedisStandaloneClient(jedis);
            }

            @Override
            public void destroy() {
                // Goes through the outer field, so this tears down the pool held at call time,
                // which may come from a later refresh.
                if (JedisStandalonePool.this.jedisPool != null) {
                    JedisStandalonePool.this.jedisPool.destroy();
                    JedisStandalonePool.this.jedisPool = null;
                }
            }
        };
    }

    private void checkStatus(JedisPool jedisPool, String password) {
        // Try-with-resources hands the probe connection back to the pool even when the ping check
        // throws.
        try (Jedis jedis = jedisPool.getResource()) {
            if (StringUtils.isNotEmpty(password)) {
                jedis.auth(password);
            }
            // Any reply other than PONG, or an exception from the server, fails the refresh.
            if (!PONG.equals(jedis.ping())) {
                throw new RuntimeException("[StateService] Single redis server can not ping.");
            }
        }
    }
}
