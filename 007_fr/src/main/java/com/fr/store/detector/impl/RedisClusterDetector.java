/*
 * Detector for the "redis_cluster" state-server type, held as a lazily created singleton. ping and
 * pingAndSet both run doDetector under the instance lock. doDetector parses hosts, ports, password
 * and username from a parameter map into instance fields, then opens a throwaway cluster
 * connection through each host and keeps the reachable ones in nodes. pingAndSet then checks
 * whether those values equal the stored RedisClusterConfig and StateServerConfig, and writes them
 * into both in one update. testConnection checks the stored nodes only, while the two get methods
 * report live or stored nodes as a parameter map.
 */
package com.fr.store.detector.impl;

import com.fr.config.Configuration;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.detector.Detector;
import com.fr.store.detector.assist.DefaultDetectorParameterCollection;
import com.fr.store.detector.assist.DetectorException;
import com.fr.store.detector.assist.DetectorParameterCollection;
import com.fr.store.detector.assist.RealTimeRedisClusterDetector;
import com.fr.store.detector.utils.DetectorUtils;
import com.fr.store.impl.accessor.api.impl.FineJedisClusterPool;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisClusterConfig;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedisClusterDetector implements Detector {

    private static final String REDIS_CLUSTER = "redis_cluster";
    public static final String HOSTS_CONF_KEY = "hosts";
    private static final String PORTS_CONF_KEY = "ports";
    private static final String PWD_CONF_KEY = "password";
    private static final String RESULT_CONF_KEY = "result";
    /**
     * Timeouts in milliseconds passed to every buildJedisCluster call made by this class.
     */
    private static final int CONNECTION_TIMEOUT = 15_000;
    private static final int SO_TIMEOUT = 10_000;
    /**
     * Pool limits used for test connections: at most one connection, none kept idle.
     */
    private static final int MAX_IDLE = 0;
    private static final int MAX_TOTAL = 1;
    private static final int MIN_IDLE = 0;
    private static final int MAX_WAIT_MILLIS = 2_000;

    /**
     * Working state filled by parserParameters and testNewConnection, then read by duplicateCheck
     * and setStateServiceConfig. It is shared between calls, which is why ping and pingAndSet are
     * synchronized.
     */
    private final List<HostAndPort> nodes = new ArrayList<>();
    private List<String> hosts = new ArrayList<>();
    private final List<Integer> ports = new ArrayList<>();
    private String password = StringUtils.EMPTY;
    private String username = StringUtils.EMPTY;

    private static volatile RedisClusterDetector instance;

    private RedisClusterDetector() {
    }

    /**
     * Double-checked locking; volatile makes other threads see the fully constructed instance once
     * the field is non-null.
     */
    public static RedisClusterDetector getInstance() {
        if (instance == null) {
            synchronized (RedisClusterDetector.class) {
                if (instance == null) {
                    instance = new RedisClusterDetector();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean accept(String type) {
        return REDIS_CLUSTER.equals(type);
    }

    @Override
    public String getType() {
        return REDIS_CLUSTER;
    }

    @Override
    public Detector build() {
        // Returns the shared singleton, not a fresh detector.
        return RedisClusterDetector.getInstance();
    }

    @Override
    public DetectorParameterCollection getStateServiceConfig() {
        // The three lists are index-aligned, with one entry per live node, and stay empty when the
        // refresh returns null or an empty list. No password is put in this map.
        List<HostAndPort> realTimeNodes = RealTimeRedisClusterDetector.getInstance().refreshRedisClusterNodes();
        List<String> hosts = new ArrayList<>();
        List<Integer> ports = new ArrayList<>();
        List<String> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(realTimeNodes)) {
            for (HostAndPort node : realTimeNodes) {
                hosts.add(node.getHost());
                ports.add(node.getPort());
                result.add(node.getResult());
            }
        }
        Map<String, Object> config = new HashMap<>(4);
        config.put(HOSTS_CONF_KEY, hosts);
        config.put(PORTS_CONF_KEY, ports);
        config.put(RESULT_CONF_KEY, result);
        config.put("username", RedisClusterConfig.getInstance().getUsername());
        DetectorParameterCollection parameterCollection = new DefaultDetectorParameterCollection();
        parameterCollection.setConfig(config);
        return parameterCollection;
    }

    @Override
    public DetectorParameterCollection getPersistStateServiceConfig() throws Exception {
        Map<String, Object> config = new HashMap<>(4);
        // Reports the stored node list rather than the live one, with no per-node result entry.
        List<HostAndPort> nodes = RedisClusterConfig.getInstance().getNodes();
        List<String> hosts = new ArrayList<>();
        List<Integer> ports = new ArrayList<>();
        for (HostAndPort hostAndPort : nodes) {
            hosts.add(hostAndPort.getHost());
            ports.add(hostAndPort.getPort());
        }
        config.put(HOSTS_CONF_KEY, hosts);
        config.put(PORTS_CONF_KEY, ports);
        config.put("username", RedisClusterConfig.getInstance().getUsername());
        DetectorParameterCollection parameterCollection = new DefaultDetectorParameterCollection();
        parameterCollection.setConfig(config);
        return parameterCollection;
    }

    @Override
    public synchronized boolean pingAndSet(DetectorParameterCollection parameterCollection) throws Exception {
        // doDetector throws on any failure, so nothing is compared or saved then. duplicateCheck
        // must run before setStateServiceConfig so that it compares the new values against the old
        // config. The result is true when the submission matches what was already stored.
        doDetector(parameterCollection);
        boolean isDuplicate = duplicateCheck();
        setStateServiceConfig();
        return isDuplicate;
    }

    @Override
    public synchronized void ping(DetectorParameterCollection parameterCollection) throws Exception {
        doDetector(parameterCollection);
    }

    private void doDetector(DetectorParameterCollection parameterCollection) throws Exception {
        // isOpen gates every test; a closed state service is reported as an exception, not as
        // false.
        if (!parameterCollection.isOpen()) {
            throw new DetectorException("[StateService] Cannot test ping redis cluster, while setting state service closed.");
        }
        if (!parserParameters(parameterCollection.getConfig())) {
            throw new DetectorException("[StateService] State service: redis cluster configures exist wrong information, please check up configures.");
        }
        if (!testNewConnection()) {
            throw new DetectorException("[StateService] Fail to test connect redis cluster state service.");
        }
    }

    /**
     * All three keys "hosts", "ports" and "password" must be present, otherwise false. Ports are
     * converted one by one through DetectorUtils, and the hosts list from the map is used
     * directly.
     */
    private boolean parserParameters(Map<String, Object> conf) {
        if (conf.containsKey(HOSTS_CONF_KEY) && conf.containsKey(PORTS_CONF_KEY) && conf.containsKey(PWD_CONF_KEY)) {
            hosts = (List<String>) conf.get(HOSTS_CONF_KEY);
            ports.clear();
            for (Object o : (List<Object>) conf.get(PORTS_CONF_KEY)) {
                ports.add(DetectorUtils.getIntegerByObject(o));
            }
            // Checked only when the JVM runs with assertions enabled. Later loops index hosts and
            // ports with the same i.
            assert hosts.size() == ports.size();
            // The mask "********" keeps the stored password, but only if the stored type is
            // already redis_cluster and every submitted host:port is a live node. Otherwise the
            // submitted string, even the mask itself, becomes the password.
            if ("********".equals(conf.get(PWD_CONF_KEY)) && isConfigurationMatch(hosts, ports)) {
                password = RedisClusterConfig.getInstance().getPassword();
            } else {
                password = (String) conf.get(PWD_CONF_KEY);
            }
            // 做兼容处理
            username = (String) conf.getOrDefault("username", StringUtils.EMPTY);
            return true;
        }
        return false;
    }

    private boolean isConfigurationMatch(List<String> inputHosts, List<Integer> inputPorts) {
        //类型不同时，需要重新更新redis配置
        if (!StringUtils.equals(StateServerConfig.getInstance().getType(), REDIS_CLUSTER)) {
            return false;
        }
        // Each input pair is matched as a HostAndPort with an empty result against the live nodes.
        // An empty input list matches.
        List<HostAndPort> nodes = RealTimeRedisClusterDetector.getInstance().refreshRedisClusterNodes();
        for (int i = 0; i < inputHosts.size(); i++) {
            if (!nodes.contains(new HostAndPort(inputHosts.get(i), inputPorts.get(i), StringUtils.EMPTY))) {
                return false;
            }
        }
        return true;
    }

    private boolean testNewConnection() {
        boolean result = false;
        // Cleared first so nodes holds only the hosts reachable in this run.
        nodes.clear();
        JedisPoolConfig jedisPoolConfig = generateJedisPoolConfig();
        JedisCluster jedisCluster = null;
        // Every host is tried, even after a success, and reachable ones are collected. One
        // reachable host is enough for true. For example, hosts A and B with only B reachable
        // gives nodes = [B] and true.
        for (int i = 0; i < hosts.size(); i++) {
            try {
                com.fr.third.redis.clients.jedis.HostAndPort node = new com.fr.third.redis.clients.jedis.HostAndPort(hosts.get(i), ports.get(i));
                jedisCluster = FineJedisClusterPool.getPool().buildJedisCluster(Sets.newHashSet(node), username, password, CONNECTION_TIMEOUT, SO_TIMEOUT, 5, jedisPoolConfig);
                // A throw from the status check counts as this host failing, the same as a connect
                // error.
                FineJedisClusterPool.getPool().checkClusterStatus(RedisConfig.getInstance().getTableNamePrefix(), jedisCluster);
                nodes.add(new HostAndPort(hosts.get(i), ports.get(i), StringUtils.EMPTY));
                result = true;
            } catch (Exception e) {
                //当前节点无法连通，尝试下一个
                FineLoggerFactory.getLogger().error(e, "[StateService] Fail to test connect redis: {}:{}, Exception message: {}.", hosts.get(i), ports.get(i), e.getMessage());
            } finally {
                if (jedisCluster != null) {
                    jedisCluster.close();
                    // Reset to null so a later host that fails during construction does not close
                    // this cluster a second time in finally.
                    jedisCluster = null;
                }
            }
        }
        return result;
    }


    /**
     * All five must hold: same password, the same node collection regardless of order (element
     * counts included), stored type redis_cluster, share mode on, and the same username.
     */
    private boolean duplicateCheck() {
        return StringUtils.equals(password, RedisClusterConfig.getInstance().getPassword()) &&
                CollectionUtils.isEqualCollection(nodes, RedisClusterConfig.getInstance().getNodes()) &&
                StringUtils.equals(REDIS_CLUSTER, StateServerConfig.getInstance().getType()) &&
                StateServerConfig.getInstance().isShareMode() &&
                StringUtils.equals(username, RedisClusterConfig.getInstance().getUsername());

    }

    private void setStateServiceConfig() {
        // Targets both config classes so that the nodes, credentials, share mode and type are
        // updated together.
        Configurations.update(new Worker() {
            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{StateServerConfig.class, RedisClusterConfig.class};
            }

            @Override
            public void run() {
                RedisClusterConfig.getInstance().setNodes(nodes);
                RedisClusterConfig.getInstance().setPassword(password);
                RedisClusterConfig.getInstance().setUsername(username);
                StateServerConfig.getInstance().setShareMode(true);
                StateServerConfig.getInstance().setType(REDIS_CLUSTER);
            }
        });
    }

    /**
     * Builds a pool of at most one connection with no idle connections, a two-second wait to
     * borrow, and validation on each borrow.
     */
    private JedisPoolConfig generateJedisPoolConfig() {
        //创建Jedis连接池的配置对象
        JedisPoolConfig config = new JedisPoolConfig();
        // 设置最大连接数  能够同时建立的"最大链接个数"
        config.setMaxIdle(MAX_IDLE);
        config.setMaxTotal(MAX_TOTAL);
        config.setMinIdle(MIN_IDLE);
        // 获得链接的最大等待毫秒数
        config.setMaxWaitMillis(MAX_WAIT_MILLIS);
        // 设置在获取连接的时候，检查是否有效
        config.setTestOnBorrow(true);
        return config;
    }

    @Override
    public boolean testConnection() {
        boolean result = false;
        String password = RedisClusterConfig.getInstance().getPassword();
        String username = RedisClusterConfig.getInstance().getUsername();
        List<String> hosts = new ArrayList<>();
        List<HostAndPort> nodes = RedisClusterConfig.getInstance().getNodes();
        List<Integer> ports = new ArrayList<>();
        if (!CollectionUtils.isEmpty(nodes)) {
            for (HostAndPort node : nodes) {
                hosts.add(node.getHost());
                ports.add(node.getPort());
            }
        }
        JedisPoolConfig jedisPoolConfig = generateJedisPoolConfig();
        JedisCluster jedisCluster = null;
        for (int i = 0; i < hosts.size(); i++) {
            try {
                com.fr.third.redis.clients.jedis.HostAndPort node = new com.fr.third.redis.clients.jedis.HostAndPort(hosts.get(i), ports.get(i));
                jedisCluster = FineJedisClusterPool.getPool().buildJedisCluster(Sets.newHashSet(node), username, password, CONNECTION_TIMEOUT, SO_TIMEOUT, 5, jedisPoolConfig);
                FineJedisClusterPool.getPool().checkClusterStatus(RedisConfig.getInstance().getTableNamePrefix(), jedisCluster);
                result = true;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "[StateService] Fail to test connect redis: {}:{}, Exception message: {}.", hosts.get(i), ports.get(i), e.getMessage());
                return false;
            } finally {
                if (jedisCluster != null) {
                    jedisCluster.close();
                    jedisCluster = null;
                }
            }
        }
        return result;
    }
}
