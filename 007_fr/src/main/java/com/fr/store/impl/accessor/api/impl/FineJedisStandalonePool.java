/*
 * Builds a pooled connection to a single Redis server from a collection config and exposes it as a
 * FineStoreWrapper whose getResource wraps a newly borrowed connection in a StandAloneStore.
 * refresh assembles pool settings, creates the JedisPool with or without a username, and runs
 * connectionCheck on one borrowed connection, destroying the pool if that check fails. A pool that
 * passes is kept in the instance field, which each wrapper clears on destroy only if it still
 * holds its own pool. The class is a singleton reached through getPool.
 */
package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisCollectionConfig;
import com.fr.detector.Server;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.store.exception.FineStateServiceException;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.store.impl.accessor.api.FineStoreWrapper;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisPool;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;

public class FineJedisStandalonePool extends AbstractFineStoreGenericPool<RedisCollectionConfig> {

    /**
     * Last pool that passed connectionCheck; reset to null when that pool's own wrapper is
     * destroyed.
     */
    private JedisPool jedisPool = null;

    private FineJedisStandalonePool() {

    }

    public static FineJedisStandalonePool getPool() {
        return POOL;
    }

    private static final String TYPE_REDIS = "redis";
    private static final String PONG = "PONG";

    private static final FineJedisStandalonePool POOL = new FineJedisStandalonePool();

    @Override
    public boolean accept(CollectionsConfig collectionsConfig) {
        return TYPE_REDIS.equals(collectionsConfig.getType());
    }

    @Override
    public FineStoreWrapper refresh(RedisCollectionConfig collectionsConfig) {
        if (collectionsConfig == null) {
            return null;
        }

        if (Server.REDIS != Server.fromString(collectionsConfig.getType())) {
            return null;
        }

        // config
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setBlockWhenExhausted(true);
        jedisPoolConfig.setEvictionPolicyClassName("com.fr.third.org.apache.commons.pool2.impl.DefaultEvictionPolicy");
        jedisPoolConfig.setJmxEnabled(true);
        jedisPoolConfig.setJmxNamePrefix("pool");
        jedisPoolConfig.setLifo(true);
        jedisPoolConfig.setMaxIdle(10);
        // Borrowers wait up to 10 s when all maxTotal connections are busy, and connections are
        // validated on borrow, on return and while idle.
        jedisPoolConfig.setMaxWaitMillis(10000);
        jedisPoolConfig.setMinEvictableIdleTimeMillis(1800000L);
        jedisPoolConfig.setMinIdle(0);
        jedisPoolConfig.setNumTestsPerEvictionRun(3);
        jedisPoolConfig.setSoftMinEvictableIdleTimeMillis(1800000L);
        jedisPoolConfig.setTestOnBorrow(true);
        jedisPoolConfig.setTestWhileIdle(true);
        jedisPoolConfig.setTestOnReturn(true);
        // -1 keeps the idle evictor thread off.
        jedisPoolConfig.setTimeBetweenEvictionRunsMillis(-1);
        jedisPoolConfig.setMaxTotal(collectionsConfig.getMaxConnection());


        String password = collectionsConfig.getPassword();
        String host = collectionsConfig.getHost();
        int port = collectionsConfig.getPort();
        int db = collectionsConfig.getDatabase();

        // An empty password becomes null, so the pool gets the same argument as when no password
        // is configured.
        if (StringUtils.isEmpty(password)) {
            password = null;
        }

        final JedisPool pool;
        // Without a username the password-only constructor is used; otherwise username and
        // password both go to the pool.
        if (StringUtils.isEmpty(collectionsConfig.getUsername())) {
            pool = new JedisPool(jedisPoolConfig, host, port, collectionsConfig.getConnectionTimeout(), collectionsConfig.getSoTimeout(), password, db, null);
        } else {
            pool = new JedisPool(jedisPoolConfig, host, port,collectionsConfig.getConnectionTimeout(),collectionsConfig.getSoTimeout(),collectionsConfig.getUsername(), password, db, null);
        }

        // The borrowed connection goes back to the pool before the catch block runs, so the pool
        // is destroyed with no connection out; any RuntimeException, including a failed borrow,
        // lands here.
        try (Jedis jedis = pool.getResource()) {
            connectionCheck(jedis, collectionsConfig.getKeyPrefix(), collectionsConfig.getUsername(), password);
        } catch (RuntimeException e) {
            pool.destroy();
            throw e;
        }
        jedisPool = pool;

        return new FineStoreWrapper() {
            private JedisPool wrappedPool = pool;

            @Override
            public FineStore getResource() {
                if (wrappedPool == null) {
                    throw new FineStateServiceException("[StateService] The Redis connection pool is initializing,Please try again later.");
                }
                return new StandAloneStore(wrappedPool.getResource());
            }


            @Override
            public void destroy() {
                if (wrappedPool != null) {
                    wrappedPool.destroy();
                    // Same guard as the sentinel wrapper: the shared field is cleared only while
                    // it still refers to this wrapper's pool.
                    if (jedisPool == wrappedPool) {
                        jedisPool = null;
                    }
                    wrappedPool = null;
                }
            }
        };
    }

    /**
     * Authenticates the connection (username and password, password alone, or neither), writes and
     * deletes a probe key, then requires PING to answer PONG. A non-OK SET only skips the delete;
     * a wrong ping reply throws, so the method returns true or throws, never false.
     */
    public boolean connectionCheck(Jedis jedis, String keyPrefix, String username, String password) {
        if (StringUtils.isNotEmpty(username)) {
            jedis.auth(username, password);
        } else if (StringUtils.isNotEmpty(password)) {
            jedis.auth(password);
        }
        String key = keyPrefix + "HI FINE!";
        if ("OK".equals(jedis.set(key, "HI FINE!"))) {
            jedis.del(key);
        }

        if (!AssistUtils.equals(PONG, jedis.ping())) {
            throw new RuntimeException("[StateService] Single redis server can not ping.");
        }

        return true;
    }

}
