/*
 * Builds a JedisCluster from the configured nodes and pool settings, proves it works with a set
 * and delete of a test key, and only then publishes it. The verified cluster is stored in a static
 * field, and a RedisClusterClient around it goes in an instance field of the singleton. The
 * returned RedisClientPool hands out that one shared client on each getClient, and its destroy
 * releases it, so after a destroy every getClient throws until refresh succeeds again.
 */
package com.fr.mq.impl.redis.api.client.impl.cluster;

import com.fr.mq.impl.redis.api.client.FineStoreGenericPool;
import com.fr.mq.impl.redis.api.client.RedisClient;
import com.fr.mq.impl.redis.api.client.RedisClientPool;
import com.fr.mq.impl.redis.config.RedisClusterConfig;
import com.fr.mq.impl.redis.config.RedisClusterNode;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisCluster;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JedisCluster连接池
 *
 */
public class JedisClusterPool implements FineStoreGenericPool<RedisClusterConfig> {

    /**
     * cluster模式
     */
    private static final String REDIS_CLUSTER = "redis_cluster";

    /**
     * 客户端jedis dao
     */
    private static JedisCluster jedisCluster;

    private RedisClusterClient redisClient;

    private static final String TYPE_REDIS_CLUSTER = "redis_cluster";

    private static final String HI_FINE = "HI FINE!";

    private static final String OK = "OK";

    private static final int TIME_OUT = 100000;

    /**
     * 单例
     */
    private static JedisClusterPool pool = new JedisClusterPool();

    private JedisClusterPool() {
    }

    /**
     * 获取池
     *
     * @return 连接池单例
     */
    public static JedisClusterPool getPool() {
        return pool;
    }

    @Override
    public RedisClientPool refresh(RedisClusterConfig redisConfig) {
        if (redisConfig == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(redisConfig.getNodes())) {
            // A null config returns null instead, but a config with no nodes is rejected because
            // the cluster cannot be reached without any seed node.
            throw new IllegalStateException("[StateService] The Redis cluster config contains no nodes ,Please try to check config and database.");
        }
        //连接池配置
        GenericObjectPoolConfig<Jedis> poolConfig = new GenericObjectPoolConfig<>();
        //最大连接数
        poolConfig.setMaxTotal(redisConfig.getMaxConnection());
        //最小空闲数
        poolConfig.setMinIdle(1);
        //最大空闲数
        poolConfig.setMaxIdle(10);
        //最大建立连接等待时间
        poolConfig.setMaxWaitMillis(1000);
        //逐出扫描的时间间隔(毫秒) 如果为负数,则不运行逐出线程
        poolConfig.setTimeBetweenEvictionRunsMillis(-1);
        //是否在从池中取出连接前进行检验,如果检验失败,则从池中去除连接并尝试取出另一个
        poolConfig.setTestOnBorrow(true);
        //在将连接放回池中前进行检验
        poolConfig.setTestOnReturn(true);
        //在空闲时检查有效性
        poolConfig.setTestWhileIdle(true);
        //连接最小逐出时间
        poolConfig.setMinEvictableIdleTimeMillis(6000);
        //逐出扫描的时间间隔(毫秒)
        poolConfig.setTimeBetweenEvictionRunsMillis(30000);
        // Keeps the configured node order; repeated host:port pairs collapse into one seed.
        Set<HostAndPort> nodes = new LinkedHashSet<>();
        String password = redisConfig.getPassword();
        for (RedisClusterNode node : redisConfig.getNodes()) {
            nodes.add(new HostAndPort(node.getHost(), node.getPort()));
        }
        // Both constructors pass 5 as the maximum number of attempts per command; only the
        // non-empty-password branch authenticates.
        JedisCluster cluster;
        //密码不为空代表有密码连接;否则使用无密码连接
        if (StringUtils.isNotEmpty(password)) {
            //客户端设置redis密码连接
            cluster = new JedisCluster(nodes, redisConfig.getConnectionTimeout(), redisConfig.getSoTimeout(), 5, password, poolConfig);
        } else {
            cluster = new JedisCluster(nodes, redisConfig.getConnectionTimeout(), redisConfig.getSoTimeout(), 5, poolConfig);
        }
        try {
            // If the probe fails, the new cluster is closed and the error is rethrown, leaving the
            // previously published cluster and client untouched.
            checkClusterStatus(cluster);
        } catch (RuntimeException e) {
            cluster.close();
            throw e;
        }
        jedisCluster = cluster;
        redisClient = new RedisClusterClient(jedisCluster);
        // The anonymous pool reads the singleton's redisClient field, so a later refresh also
        // changes what pools returned earlier hand out.
        return new RedisClientPool() {
            @Override
            public RedisClient getClient() {
                if (redisClient == null) {
                    throw new IllegalStateException("[StateService] The Redis connection pool is initializing,Please try again later.");
                }
                return redisClient;
            }

            @Override
            public void destroy() {
                // Clearing the field makes later getClient calls fail fast instead of returning a
                // destroyed client.
                if (redisClient != null) {
                    redisClient.destroy();
                    redisClient = null;
                }
            }
        };
    }

    private void checkClusterStatus(JedisCluster jedisCluster) {
        // Writes the test key with itself as the value; only an OK reply counts as healthy, after
        // which the key is deleted again.
        String res = jedisCluster.set(HI_FINE, HI_FINE);
        if (OK.equals(res)) {
            jedisCluster.del(HI_FINE);
        } else {
            throw new RuntimeException("[StateService] jedisCluster responses exception");
        }
    }


    /**
     * 返回集群客户端
     *
     * @return 集群客户端
     */
    public static JedisCluster getJedisCluster() {
        // Returns null until a refresh has succeeded; it is shared by all callers.
        return jedisCluster;
    }

    //关闭集群客户端
    public static synchronized void close() {
        // Closes the cluster but keeps the reference, so getJedisCluster still returns the closed
        // instance.
        if (jedisCluster != null) {
            jedisCluster.close();
        }
    }
}
