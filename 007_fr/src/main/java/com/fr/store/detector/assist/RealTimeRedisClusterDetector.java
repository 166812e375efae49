/*
 * Reads the live node list of the configured Redis cluster. Configured nodes are tried in order,
 * and the first that connects and authenticates answers CLUSTER NODES. Its reply becomes a list of
 * host and port entries, each marked healthy or not.
 */
package com.fr.store.detector.assist;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisClusterConfig;
import com.fr.third.redis.clients.jedis.Jedis;

import java.util.ArrayList;
import java.util.List;

/**
 * 从集群的任一可连通节点读出全部节点的实时状态
 */
public class RealTimeRedisClusterDetector {

    private static final String FAIL_FLAG = "fail";
    private static final String CONNECTED = "connected";
    /**
     * Connection and socket timeout in milliseconds for each node attempt.
     */
    private static final int TIMEOUT = 10000;

    private static final RealTimeRedisClusterDetector INSTANCE = new RealTimeRedisClusterDetector();

    private RealTimeRedisClusterDetector() {
    }

    public static RealTimeRedisClusterDetector getInstance() {
        return INSTANCE;
    }

    /**
     * 健康节点的结果为空串, 否则为节点标志和连接状态
     *
     * @return 集群节点, 所有配置的节点都连不上时为空
     */
    public List<HostAndPort> refreshRedisClusterNodes() {
        RedisClusterConfig config = RedisClusterConfig.getInstance();
        for (HostAndPort node : config.getNodes()) {
            try (Jedis jedis = new Jedis(node.getHost(), node.getPort(), TIMEOUT)) {
                // A node's own password takes precedence over the cluster-wide one; when a
                // username is set, ACL authentication uses both.
                String password = StringUtils.isNotEmpty(node.getPassword()) ? node.getPassword() : config.getPassword();
                if (StringUtils.isNotEmpty(config.getUsername())) {
                    jedis.auth(config.getUsername(), password);
                } else if (StringUtils.isNotEmpty(password)) {
                    jedis.auth(password);
                }
                // Any failure, including a malformed port in the reply, is logged and the next
                // configured node is tried.
                return parse(jedis.clusterNodes());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "[StateService] Fail to read cluster nodes from {}:{}.", node.getHost(), node.getPort());
            }
        }
        return new ArrayList<>();
    }

    /**
     * CLUSTER NODES 每行: id ip:port@cport flags master ping-sent pong-recv config-epoch link-state slots...
     */
    private static List<HostAndPort> parse(String clusterNodes) {
        List<HostAndPort> nodes = new ArrayList<>();
        for (String line : clusterNodes.split("\n")) {
            String[] parts = line.trim().split(" ");
            // Lines with fewer than eight fields, such as a trailing empty one, are skipped.
            if (parts.length < 8) {
                continue;
            }
            String address = parts[1];
            int at = address.indexOf('@');
            if (at >= 0) {
                address = address.substring(0, at);
            }
            // lastIndexOf keeps colons inside IPv6 hosts; a colon at index 0 would leave an empty
            // host, so that line is skipped.
            int colon = address.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            String host = address.substring(0, colon);
            int port = Integer.parseInt(address.substring(colon + 1));
            String flags = parts[2];
            String linkState = parts[7];
            // For host-a:7000@17000 with flags master and link state connected, the entry is
            // host-a, 7000 and an empty string. With flags master,fail? the entry instead carries
            // master,fail? connected.
            boolean healthy = !flags.contains(FAIL_FLAG) && CONNECTED.equals(linkState);
            nodes.add(new HostAndPort(host, port, healthy ? StringUtils.EMPTY : flags + " " + linkState));
        }
        return nodes;
    }
}
