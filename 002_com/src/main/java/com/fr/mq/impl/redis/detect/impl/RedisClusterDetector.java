/*
 * Tests a Redis cluster configuration by trying each configured node in turn: it opens a
 * JedisCluster from that node, writes a probe key and deletes it, then closes the client.
 * testConfig runs the loop, checkClusterStatus does the write probe, and generateJedisPoolConfig
 * builds the single pool config that every attempt shares. A node that fails is logged and
 * skipped, so the test throws only when no node passes the probe.
 */
package com.fr.mq.impl.redis.detect.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.mq.impl.redis.config.RedisClusterConfig;
import com.fr.mq.impl.redis.config.RedisClusterNode;
import com.fr.mq.impl.redis.detect.Detector;
import com.fr.stable.StringUtils;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @description redis cluster 客户端检测
 **/
public class RedisClusterDetector implements Detector<RedisClusterConfig> {

    private static final String HI_FINE = "HI FINE!";

    private static final String OK = "OK";

    /**
     * Connection and socket timeouts are passed to JedisCluster in milliseconds: 15 seconds to
     * connect and 10 seconds for a socket read.
     */
    private static final int CONNECTION_TIMEOUT = 15000;

    private static final int SO_TIMEOUT = 10000;

    /**
     * Passed to JedisCluster as the maxAttempts value it uses for each command.
     */
    private static final int MAX_ATTEMPTS = 5;

    private static final int MAX_IDLE = 0;

    /**
     * The pool allows at most one connection and keeps none idle, so each probe uses a single
     * connection that is not held after use; testOnBorrow makes the pool validate it when it is
     * taken.
     */
    private static final int MAX_TOTAL = 1;

    private static final int MIN_IDLE = 0;

    private static final int MAX_WAIT_MILLIS = 2000;

    public static final RedisClusterDetector DETECTOR = new RedisClusterDetector();

    public RedisClusterDetector() {
    }

    @Override
    public void testConfig(RedisClusterConfig config) throws Exception {
        JedisPoolConfig jedisPoolConfig = generateJedisPoolConfig();

        // Set to true once any node passes; a later node that fails does not reset it.
        boolean connectionSuccess = false;
        JedisCluster jedisCluster = null;
        List<RedisClusterNode> redisClusterNodes = new ArrayList<>();
        for (RedisClusterNode redisClusterNode : config.getNodes()) {

            try {
                HostAndPort node = new HostAndPort(redisClusterNode.getHost(), redisClusterNode.getPort());
                if (StringUtils.isNotEmpty(config.getPassword())) {
                    jedisCluster = new JedisCluster(node, CONNECTION_TIMEOUT, SO_TIMEOUT, MAX_ATTEMPTS, config.getPassword(), jedisPoolConfig);
                } else {
                    jedisCluster = new JedisCluster(node, CONNECTION_TIMEOUT, SO_TIMEOUT, MAX_ATTEMPTS, jedisPoolConfig);
                }

                checkClusterStatus(jedisCluster);
                redisClusterNodes.add(redisClusterNode);
                connectionSuccess = true;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "[StateService] Fail to test connect redis: {}:{}, Exception message: {}.",
                        redisClusterNode.getHost(), redisClusterNode.getPort(), e.getMessage());
            } finally {

                // Closing in finally releases the client whether the probe passed or threw.
                // Resetting to null stops the next iteration's finally from closing this already
                // closed client again if that iteration's constructor throws.
                if (jedisCluster != null) {
                    jedisCluster.close();
                    jedisCluster = null;
                }
            }

        }
        // With an empty node list the loop never runs, so this line always throws.
        if (!connectionSuccess) throw new RuntimeException("[StateService] Redis cluster test connection failed.");

    }

    private void checkClusterStatus(JedisCluster jedisCluster) throws Exception {
        // Any reply other than OK throws here, and testConfig catches that and logs it as a failed
        // node; the key is deleted only after a successful set.
        String res = jedisCluster.set(HI_FINE, HI_FINE);

        if (OK.equals(res)) {
            jedisCluster.del(HI_FINE);
        } else {
            throw new RuntimeException("[RedisDetector]  Jedis Cluster responses exception.");
        }
    }

    private JedisPoolConfig generateJedisPoolConfig() {
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setMaxIdle(MAX_IDLE);
        jedisPoolConfig.setMaxTotal(MAX_TOTAL);
        jedisPoolConfig.setMinIdle(MIN_IDLE);
        jedisPoolConfig.setMaxWaitMillis(MAX_WAIT_MILLIS);
        jedisPoolConfig.setTestOnBorrow(true);
        return jedisPoolConfig;
    }
}
