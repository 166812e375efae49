/*
 * Tests a single-server Redis configuration over one Jedis connection. It authenticates when a
 * password is set, writes and deletes a probe key, and requires PING to answer PONG. It then
 * rejects the server if INFO reports cluster mode enabled. testConfig opens the connection and
 * closes it through try-with-resources, and clusterNodeCheck runs on that same open connection.
 */
package com.fr.mq.impl.redis.detect.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.mq.impl.redis.config.RedisConfig;
import com.fr.mq.impl.redis.detect.Detector;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.third.redis.clients.jedis.Jedis;

import java.io.StringReader;
import java.util.Properties;

/**
 * @description redis客户端检测
 **/
public class RedisDetector implements Detector<RedisConfig> {

    private static final String HI_FINE = "HI FINE!";
    private static final String OK = "OK";
    private static final String PONG = "PONG";

    private static final String REDIS_CLUSTER_INFO_SECTION = "Cluster";
    private static final String CLUSTER_ENABLED = "cluster_enabled";
    private static final String CLUSTER_ENABLED_FLAG = "1";

    public static final RedisDetector DETECTOR = new RedisDetector();

    @Override
    public void testConfig(RedisConfig config) throws Exception {

        // 检查单节点的连通性
        try (Jedis jedis = new Jedis(config.getHost(), config.getPort())) {
            if (StringUtils.isNotEmpty(config.getPassword())) {
                jedis.auth(config.getPassword());
            }
            // A set reply other than OK does not fail the test; only the ping result below decides
            // whether the server is reachable.
            String res = jedis.set(HI_FINE, HI_FINE);

            if (OK.equals(res)) {
                jedis.del(HI_FINE);
            }

            if (!AssistUtils.equals(PONG, jedis.ping())) {
                throw new RuntimeException("[StateService] Single redis server can not ping.");
            } else {
                //单点redis时，判断单节点redis是否开启cluster
                clusterNodeCheck(jedis);
            }

        }
    }

    /**
     * 单点redis是否是集群节点
     */
    private boolean clusterNodeCheck(Jedis jedis) throws Exception {
        String clusterInfo = jedis.info(REDIS_CLUSTER_INFO_SECTION);

        // Properties.load accepts ':' as a key/value separator and treats '#' lines as comments,
        // so a reply of '# Cluster' followed by 'cluster_enabled:1' yields cluster_enabled=1 and
        // the check throws.
        Properties proper = new Properties();
        String enable = "";
        try {
            proper.load(new StringReader(clusterInfo));
            if (proper.containsKey(CLUSTER_ENABLED)) {
                enable = (String) proper.get(CLUSTER_ENABLED);
            }
        } catch (Exception e) {
            // A parse failure is only logged; enable stays empty and the server is treated as not
            // being in cluster mode.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        if (StringUtils.equals(enable, CLUSTER_ENABLED_FLAG)) {
            throw new Exception("single redis server can not config redis cluster node");
        }
        return true;
    }
}
