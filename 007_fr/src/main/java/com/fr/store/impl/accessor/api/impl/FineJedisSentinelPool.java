/*
 * Builds a Jedis pool that finds the Redis master through sentinels and exposes it as a
 * FineStoreWrapper whose getResource wraps a newly borrowed connection in a StandAloneStore.
 * refresh assembles pool settings, turns the configured nodes into "host:port" sentinel addresses,
 * builds the pool with buildJedisSentinelPool and probes it with checkStatus, retrying once after
 * a two-second pause. A pool that passes is stored in the instance field read by
 * getCurrentHostMaster, and each wrapper clears that field on destroy only if it still holds that
 * wrapper's own pool. The class is a singleton reached through getPool.
 */
package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisClusterNode;
import com.fr.collections.config.redis.RedisSentinelCollectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.exception.FineStateServiceException;
import com.fr.store.impl.accessor.api.FineStoreWrapper;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;
import com.fr.third.redis.clients.jedis.JedisSentinelPool;

import java.util.LinkedHashSet;
import java.util.Set;

public class FineJedisSentinelPool extends AbstractFineStoreGenericPool<RedisSentinelCollectionConfig> {

    /**
     * Most recent pool that passed the probe; null before the first refresh and after its wrapper
     * is destroyed, in which case getCurrentHostMaster throws IllegalStateException.
     */
    private JedisSentinelPool jedisSentinelPool;

    private FineJedisSentinelPool() {
    }

    public static FineJedisSentinelPool getPool() {
        return pool;
    }

    private static final String TYPE_REDIS_SENTINEL = "redis_sentinel";
    private static final String PONG = "PONG";
    /**
     * Used as the timeout in every constructor call in buildJedisSentinelPool; 100000 ms is 100 s.
     */
    private static final int TIME_OUT = 100000;// timeout of the sentinel pool

    private static final FineJedisSentinelPool pool = new FineJedisSentinelPool();

    @Override
    public boolean accept(CollectionsConfig collectionsConfig) {
        return TYPE_REDIS_SENTINEL.equals(collectionsConfig.getType());
    }

    @Override
    public FineStoreWrapper refresh(RedisSentinelCollectionConfig collectionsConfig) {
        if (collectionsConfig == null) {
            return null;
        }

        // A null config or any type other than redis_sentinel returns null rather than throwing.
        if (!TYPE_REDIS_SENTINEL.equals(collectionsConfig.getType())) {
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
        // With blockWhenExhausted true and a -1 wait, a borrower blocks without limit once all
        // maxTotal connections are in use.
        jedisPoolConfig.setMaxWaitMillis(-1);
        jedisPoolConfig.setMinEvictableIdleTimeMillis(1800000L);
        jedisPoolConfig.setMinIdle(0);
        jedisPoolConfig.setNumTestsPerEvictionRun(3);
        jedisPoolConfig.setSoftMinEvictableIdleTimeMillis(1800000L);
        jedisPoolConfig.setTestOnBorrow(false);
        jedisPoolConfig.setTestWhileIdle(false);
        // -1 keeps the idle evictor from running, so the 30-minute idle limits above (1800000 ms)
        // are not applied by a background thread.
        jedisPoolConfig.setTimeBetweenEvictionRunsMillis(-1);
        jedisPoolConfig.setMaxTotal(collectionsConfig.getMaxConnection());

        String password = collectionsConfig.getPassword();
        String masterName = collectionsConfig.getMasterName();
        Set<String> sentinels = new LinkedHashSet<String>();
        // Each node becomes a "host:port" string, e.g. host s1 and port 26379 give "s1:26379"; the
        // LinkedHashSet removes duplicates and keeps order.
        for (RedisClusterNode node : collectionsConfig.getNodes()) {
            sentinels.add(node.getHost() + ":" + node.getPort());
        }
        final JedisSentinelPool sentinelPool = buildJedisSentinelPool(collectionsConfig.getUsername(),password,sentinels,masterName,jedisPoolConfig,collectionsConfig.getDatabase());
        try {
            checkStatus(collectionsConfig.getKeyPrefix(), sentinelPool);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[StateService] Jedis sentinel pool initializing, sleep 2s then retry.");
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
                Thread.currentThread().interrupt();
            }
            try {
                checkStatus(collectionsConfig.getKeyPrefix(), sentinelPool);
            } catch (RuntimeException e2) {
                sentinelPool.destroy();
                throw e2;
            }
        }
        // Assigned only after a probe succeeds, so a failed refresh leaves the previous pool in
        // place.
        jedisSentinelPool = sentinelPool;

        return new FineStoreWrapper() {
            private JedisSentinelPool wrappedPool = sentinelPool;

            @Override
            public FineStoreAdapter getResource() {
                if (wrappedPool == null) {
                    throw new FineStateServiceException("[StateService] The Redis connection pool is initializing,Please try again later.");
                }
                // Each call borrows a new connection, so every returned store is backed by its own
                // pooled Jedis instance.
                return new StandAloneStore(wrappedPool.getResource());
            }

            @Override
            public void destroy() {
                if (wrappedPool != null) {
                    wrappedPool.destroy();
                    // Clears the shared field only while it still references this wrapper's pool,
                    // so destroying an older wrapper cannot null a pool published by a later
                    // refresh.
                    if (jedisSentinelPool == wrappedPool) {
                        jedisSentinelPool = null;
                    }
                    wrappedPool = null;
                }
            }
        };
    }


    public HostAndPort getCurrentHostMaster(){
        if(jedisSentinelPool == null){
            throw new IllegalStateException("jedisSentinelPool not initialized");
        }
        return jedisSentinelPool.getCurrentHostMaster();
    }

    public void checkStatus(String keyPrefix, JedisSentinelPool pool) {
        String hi = keyPrefix + "HI FINE!";

        // try-with-resources returns the borrowed connection to the pool even when the check
        // throws; as in the cluster probe, a non-OK SET skips the read-back.
        try (Jedis jedis = pool.getResource()) {
            String pong = jedis.set(hi, "HI FINE!");
            if ("OK".equals(pong)) {
                String responses = jedis.get(hi);
                if (!"HI FINE!".equals(responses)) {
                    throw new RuntimeException("[StateService] jedis responses exception.");
                }
                jedis.del(hi);
            }
        }
    }

    public JedisSentinelPool buildJedisSentinelPool(String username,String password,Set<String> sentinels,String masterName,JedisPoolConfig jedisPoolConfig,int database)  {
        JedisSentinelPool jedisSentinelPool;
        // Username first, then password alone, then a null password for an unauthenticated
        // connection; the configured database index is passed in all three cases.
        if(StringUtils.isNotEmpty(username)){
            jedisSentinelPool = new JedisSentinelPool(masterName, sentinels, jedisPoolConfig, TIME_OUT,username, password, database);
        } else if(StringUtils.isNotEmpty(password)){
            jedisSentinelPool = new JedisSentinelPool(masterName, sentinels, jedisPoolConfig, TIME_OUT,password, database);
        }else{
            jedisSentinelPool = new JedisSentinelPool(masterName, sentinels, jedisPoolConfig, TIME_OUT,null, database);
        }
        return jedisSentinelPool;
    }
}
