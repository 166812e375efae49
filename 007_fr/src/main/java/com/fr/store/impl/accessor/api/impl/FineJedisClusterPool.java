/*
 * Builds and checks a Redis Cluster client from a cluster collection config and hands it out as a
 * FineStoreWrapper over a ClusterStore. refresh validates the config, sets pool options, turns the
 * node list into seed addresses, builds the client with buildJedisCluster and probes it with
 * checkClusterStatus, closing it again if the probe fails. The last client that passed is kept in
 * a static field read by getJedisCluster and close, while each returned wrapper holds its own
 * store reference and stops serving after destroy. The class is a singleton reached through
 * getPool.
 */
package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisClusterCollectionConfig;
import com.fr.collections.config.redis.RedisClusterNode;
import com.fr.detector.Server;
import com.fr.stable.StringUtils;
import com.fr.store.exception.FineStateServiceException;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.store.impl.accessor.api.FineStoreWrapper;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;

import java.util.LinkedHashSet;
import java.util.Set;

public class FineJedisClusterPool extends AbstractFineStoreGenericPool<RedisClusterCollectionConfig> {

    private FineJedisClusterPool() {
    }

    public static FineJedisClusterPool getPool() {
        return pool;
    }

    /**
     * Static and shared by all callers; replaced by each successful refresh.
     */
    private static JedisCluster jedisCluster;
    private static final String TYPE_REDIS_CLUSTER = "redis_cluster";
    private static final String HI_FINE = "HI FINE!";
    private static final String OK = "OK";
    private static final int TIME_OUT = 100000;

    private static FineJedisClusterPool pool = new FineJedisClusterPool();


    @Override
    public boolean accept(CollectionsConfig collectionsConfig) {
        return TYPE_REDIS_CLUSTER.equals(collectionsConfig.getType());
    }

    @Override
    public FineStoreWrapper refresh(RedisClusterCollectionConfig collectionsConfig) {
        // A null config, or a type that does not map to REDIS_CLUSTER, yields null rather than an
        // exception, so callers must handle a missing wrapper.
        if (collectionsConfig == null) {
            return null;
        }

        if (Server.REDIS_CLUSTER != Server.fromString(collectionsConfig.getType())) {
            return null;
        }

        // Null or empty node lists fail here, before any pool or client is created.
        if (CollectionUtils.isEmpty(collectionsConfig.getNodes())) {
            throw new IllegalStateException("[StateService] The Redis cluster config contains no nodes ,Please try to check config and database.");
        }

        // config
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setMaxTotal(collectionsConfig.getMaxConnection());
        jedisPoolConfig.setMinIdle(1);
        jedisPoolConfig.setMaxIdle(10);
        jedisPoolConfig.setMaxWaitMillis(10000);
        jedisPoolConfig.setTimeBetweenEvictionRunsMillis(-1);
        jedisPoolConfig.setTestOnBorrow(true);
        jedisPoolConfig.setTestOnReturn(true);
        jedisPoolConfig.setTestWhileIdle(true);
        jedisPoolConfig.setMinEvictableIdleTimeMillis(6000L);
        // This later call replaces the -1 set above, so the idle evictor runs every 30 s and
        // removes connections idle longer than the 6 s set on the previous line.
        jedisPoolConfig.setTimeBetweenEvictionRunsMillis(30000L);

        // The LinkedHashSet drops duplicate host and port pairs while keeping the configured order
        // of seed nodes.
        Set<HostAndPort> hostAndPorts = new LinkedHashSet<HostAndPort>();
        String password = collectionsConfig.getPassword();
        for (RedisClusterNode node : collectionsConfig.getNodes()) {
            hostAndPorts.add(new HostAndPort(node.getHost(), node.getPort()));
        }

        JedisCluster cluster = buildJedisCluster(hostAndPorts,collectionsConfig.getUsername(),password,
                collectionsConfig.getConnectionTimeout(),collectionsConfig.getSoTimeout(),5,jedisPoolConfig);


        // The probe runs before the client is published; on a RuntimeException the new client is
        // closed and the error rethrown, so jedisCluster keeps its previous value.
        try {
            checkClusterStatus(collectionsConfig.getKeyPrefix(), cluster);
        } catch (RuntimeException e) {
            cluster.close();
            throw e;
        }
        jedisCluster = cluster;

        final ClusterStore store = new ClusterStore(jedisCluster);
        return new FineStoreWrapper() {
            // Per-wrapper reference; destroy nulls it, so later getResource calls throw instead of
            // handing out a destroyed store, and a second destroy does nothing.
            private ClusterStore clusterStore = store;

            @Override
            public FineStore getResource() {
                if (clusterStore == null) {
                    throw new FineStateServiceException("[StateService] The Redis connection pool is initializing,Please try again later.");
                }
                return clusterStore;
            }

            @Override
            public void destroy() {
                if (clusterStore != null) {
                    clusterStore.destroy();
                    clusterStore = null;
                }
            }
        };
    }

    public JedisCluster buildJedisCluster(Set<HostAndPort> nodes, String username, String password, int connectionTimeout, int soTimeout, int maxAttempts, JedisPoolConfig poolConfig) {
        JedisCluster jedisCluster;
        // Username takes precedence: with a username the client authenticates with username and
        // password, with only a password it uses password auth, and with neither it connects
        // without credentials.
        if(StringUtils.isNotEmpty(username)){
            jedisCluster = new JedisCluster(nodes, connectionTimeout, soTimeout, maxAttempts, username,password, "",poolConfig);
        } else if(StringUtils.isNotEmpty(password)){
            jedisCluster = new JedisCluster(nodes, connectionTimeout, soTimeout, maxAttempts, password,poolConfig);
        } else {
            jedisCluster = new JedisCluster(nodes, connectionTimeout, soTimeout, maxAttempts, poolConfig);
        }

        return jedisCluster;
    }

    public void checkClusterStatus(String keyPrefix, JedisCluster jedisCluster) {
        String key = keyPrefix + HI_FINE;
        // If SET does not answer OK, the read-back and delete are skipped and the check passes;
        // only a mismatched read throws. Example: prefix "app:" writes and then removes key
        // "app:HI FINE!".
        if (OK.equals(jedisCluster.set(key, HI_FINE))) {
            String responses = jedisCluster.get(key);
            if (!StringUtils.equals(responses, HI_FINE)) {
                throw new RuntimeException("[StateService] jedisCluster responses exception");
            }
            jedisCluster.del(key);
        }
    }

    public static JedisCluster getJedisCluster() {
        return jedisCluster;
    }

    /**
     * Closes the last published client but leaves the static field set.
     */
    public synchronized static void close() {
        if (jedisCluster != null) {
            jedisCluster.close();
        }
    }

}
