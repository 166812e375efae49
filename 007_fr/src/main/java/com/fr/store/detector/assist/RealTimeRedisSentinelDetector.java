/*
 * Queries Redis sentinels live for the configured master name and returns the sentinel list, the
 * current master, and the replicas whose link to the master is up. Each public method first calls
 * getSentinelClient. That method walks the configured sentinel nodes in order and returns the
 * first one that answers PING and knows the master name. Along the way it records that node's host
 * and port in sentinelHost and sentinelPort, which getSentinelNodes and getMasterNode read
 * afterwards. getMasterNode also writes the master's address back into RedisSentinelConfig. Errors
 * are logged, and the method then returns an empty list or, for the master, null.
 */
package com.fr.store.detector.assist;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisSentinelConfig;
import com.fr.third.redis.clients.jedis.BuilderFactory;
import com.fr.third.redis.clients.jedis.Client;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.springframework.util.CollectionUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 哨兵模式本地实时Jedis链接
 */
public class RealTimeRedisSentinelDetector {

    private static final String SENTINEL_ARG = "sentinels";
    private static final String SENTINEL_FLAG = "sentinel";
    private static final String MASTER_ARG = "master";
    private static final String SLAVE_ARG = "slave";
    private static final String IP = "ip";
    private static final String PORT = "port";
    private static final String FLAGS = "flags";
    private static final String OK = "ok";
    private static final String MASTER_LINK_STATUS = "master-link-status";
    private static final String PONG = "PONG";
    private static final String NAME = "name";

    /**
     * Set by getSentinelClient to the node it is trying, and reset to "" and 0 at the start of
     * each call. After a successful connect they hold the sentinel in use; if every node fails,
     * they hold the last node tried.
     */
    private String sentinelHost = "";
    private int sentinelPort = 0;

    public List<HostAndPort> getSentinelNodes() {
        Jedis client = null;
        Client c = null;
        List<HostAndPort> nodes = new ArrayList<>();
        try {
            client = getSentinelClient();
            c = client.getClient();
            // SENTINEL sentinels lists the other sentinels watching this master, excluding the one
            // being asked. The reply is read as raw multi-bulk objects, one per sentinel.
            c.sentinel(SENTINEL_ARG, RedisSentinelConfig.getInstance().getName());
            List<Object> reply = c.getObjectMultiBulkReply();
            List<Map<String, String>> makerMapList = new ArrayList<Map<String, String>>();
            for (Object obj : reply) {
                // Turns each sentinel's flat field/value list into a map keyed by field name.
                makerMapList.add(BuilderFactory.STRING_MAP.build(obj));
            }
            for (Map<String, String> map : makerMapList) {
                String host = map.get(IP);
                Integer port = Integer.valueOf(map.get(PORT));
                String flags = "";
                // A flags value of exactly "sentinel" is stored as empty. Any other value, such as
                // "s_down,sentinel", is kept so callers can see the abnormal state.
                if (!SENTINEL_FLAG.equals(map.get(FLAGS))) {
                    flags = map.get(FLAGS);
                }
                nodes.add(new HostAndPort(host, port, flags));
            }
            // Adds the connected sentinel, which the reply leaves out, unless an equal HostAndPort
            // is already present. The 0 check skips this when no sentinel was recorded.
            if (StringUtils.isNotEmpty(sentinelHost) && sentinelPort != 0) {
                HostAndPort hostAndPort = new HostAndPort(sentinelHost, sentinelPort, "");
                if (!nodes.contains(hostAndPort)) {
                    nodes.add(hostAndPort);
                }
            }
            return nodes;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // Both the Jedis wrapper and its low-level Client are closed, each only if still
            // connected.
            if (client != null && client.isConnected()) {
                client.close();
            }
            if (c != null && c.isConnected()) {
                c.close();
            }
        }
        // Reached only when the try block threw, so callers get an empty list rather than null.
        return new ArrayList<>();
    }

    public HostAndPort getMasterNode() {
        Jedis client = null;
        Client c = null;
        HostAndPort master = null;
        try {
            client = getSentinelClient();
            c = client.getClient();
            // SENTINEL master returns the master's state as flat field/value pairs. These are read
            // as binary and built into a single map.
            c.sentinel(MASTER_ARG, RedisSentinelConfig.getInstance().getName());
            List<byte[]> reply = c.getBinaryMultiBulkReply();
            Map<String, String> map = BuilderFactory.STRING_MAP.build(reply);
            if (!CollectionUtils.isEmpty(map)) {
                // Each successful lookup stores the master's current ip and port in
                // RedisSentinelConfig, so the saved address follows a failover.
                Configurations.update(new WorkerAdaptor(RedisSentinelConfig.class) {
                    @Override
                    public void run() {
                        RedisSentinelConfig.getInstance().setHost(map.get(IP));
                        RedisSentinelConfig.getInstance().setPort(Integer.parseInt(map.get(PORT)));
                    }
                });
                String flags = "";
                // Flags of exactly "master" become empty. Values like "master,s_down" are kept.
                if (!MASTER_ARG.equals(map.get(FLAGS))) {
                    flags = map.get(FLAGS);
                }
                master = new HostAndPort(map.get(IP), Integer.parseInt(map.get(PORT)), flags);
            } else {
                FineLoggerFactory.getLogger().error("[StateService] Redis sentinel {}:{} cannot find master \"{}\".", sentinelHost, sentinelPort, RedisSentinelConfig.getInstance().getName());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (client != null && client.isConnected()) {
                client.close();
            }
            if (c != null && c.isConnected()) {
                c.close();
            }
        }
        return master;
    }

    public List<HostAndPort> getSlaveNodes() {
        Jedis client = null;
        List<HostAndPort> slaves = new ArrayList<>();
        try {
            client = getSentinelClient();
            // Returns one field map per replica known to the sentinel for the configured master.
            List<Map<String, String>> slavesList = client.sentinelSlaves(RedisSentinelConfig.getInstance().getName());
            for (int i = 0; i < slavesList.size(); i++) {
                Map<String, String> map = slavesList.get(i);
                String host = map.get(IP);
                Integer slavePort = Integer.valueOf(map.get(PORT));
                String flags = "";
                if (!SLAVE_ARG.equals(map.get(FLAGS))) {
                    flags = map.get(FLAGS);
                }
                // Only replicas whose master-link-status is "ok" are returned; replicas with a
                // down link are dropped.
                if (OK.equals(map.get(MASTER_LINK_STATUS))) {
                    slaves.add(new HostAndPort(host, slavePort, flags));
                }
            }
            return slaves;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (client != null && client.isConnected()) {
                client.close();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns an open client that the caller must close. Clients that fail the check or throw are
     * closed before the next node is tried. An empty node list, or no passing node, ends in a
     * RuntimeException, which each public caller catches.
     */
    private Jedis getSentinelClient() throws Exception {
        sentinelHost = "";
        sentinelPort = 0;
        List<HostAndPort> nodes = RedisSentinelConfig.getInstance().getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Jedis client = null;
            try {
                sentinelHost = nodes.get(i).getHost();
                sentinelPort = nodes.get(i).getPort();
                // Builds the Jedis address by parsing the "host:port" string.
                com.fr.third.redis.clients.jedis.HostAndPort hostAndPort = com.fr.third.redis.clients.jedis.HostAndPort.parseString(sentinelHost + ":" + sentinelPort);
                client = new Jedis(hostAndPort);
                if (!connectionCheck(client)) {
                    client.close();
                    continue;
                }
                return client;
            } catch (Exception e) {
                if (client != null) {
                    client.close();
                }
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        throw new RuntimeException("[StateService] Failed to connect any redis sentinel, please check redis sentinel config");
    }

    /**
     * A node passes only if PING returns "PONG" and SENTINEL MASTERS lists an entry whose name
     * equals the configured master name. A null or empty masters list fails the check.
     */
    private boolean connectionCheck(Jedis client) {
        String pong = client.ping();
        if (!StringUtils.equals(PONG, pong)) {
            return false;
        }
        List<Map<String, String>> masters = client.sentinelMasters();
        if (!CollectionUtils.isEmpty(masters)) {
            for (Map<String, String> master : masters) {
                if (StringUtils.equals(master.get(NAME), RedisSentinelConfig.getInstance().getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
