/*
 * Checks a Redis Sentinel setup given as a parameter map and, when asked, saves it as the shared
 * state server in RedisSentinelConfig and StateServerConfig. getStateServiceConfig reports live
 * topology from a RealTimeRedisSentinelDetector as parallel host, port and result lists plus
 * "host@port@result" strings for master and replicas; getPersistStateServiceConfig builds the same
 * key layout from stored config with blank results and master. ping and pingAndSet run doDetect,
 * which parses the map into instance fields, then probes each sentinel on its own, collecting the
 * ones that pass in nodeList and recording the master address they report. pingAndSet compares
 * that result with stored config before writing it, and the shared fields are why both entry
 * points are synchronized.
 */
package com.fr.store.detector.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.detector.Detector;
import com.fr.store.detector.assist.DetectorException;
import com.fr.store.detector.assist.DetectorParameterCollection;
import com.fr.store.detector.assist.RealTimeRedisSentinelDetector;
import com.fr.store.detector.assist.SentinelDetectorParameterCollection;
import com.fr.store.detector.utils.DetectorUtils;
import com.fr.store.impl.accessor.api.impl.FineJedisSentinelPool;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.store.impl.redis.RedisSentinelConfig;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;
import com.fr.third.redis.clients.jedis.JedisSentinelPool;
import com.fr.third.springframework.util.CollectionUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedisSentinelDetector implements Detector {
    private static final String REDIS_SENTINEL = "redis_sentinel";
    private static final String HI_FINE = "HI FINE!";
    private static final String OK = "OK";
    private static final String SEPERATOR = "@";
    private static final String HOSTS_CONF_KEY = "hosts";
    private static final String PORTS_CONF_KEY = "ports";
    private static final String RESULTS_CONF_KEY = "results";
    private static final String PWD_CONF_KEY = "password";
    private static final String NAME_CONF_KEY = "name";
    private static final String MASTER_CONF_KEY = "master";
    private static final String REPLICAS_CONF_KEY = "replicas";
    /**
     * Rebuilt by every testNewConnection call and holds only the sentinels whose check passed;
     * setStateServiceConfig saves it as the node list.
     */
    final List<HostAndPort> nodeList = new ArrayList<>();
    /**
     * hosts and ports are parallel lists: index i of each describes the same sentinel.
     */
    private List<String> hosts = new ArrayList<>();
    private List<Integer> ports = new ArrayList<>();
    private String password = "";
    private String username = "";
    private String masterName = "";
    /**
     * Master address from the latest successful checkStatus; when several sentinels pass, the last
     * one checked wins.
     */
    private String masterHost = "";
    private int masterPort = 0;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static RedisSentinelDetector instance;

    private RedisSentinelDetector() {
    }

    public static RedisSentinelDetector getInstance() {
        if (instance == null) {
            synchronized (RedisSentinelDetector.class) {
                if (instance == null) {
                    instance = new RedisSentinelDetector();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean accept(String type) {
        return REDIS_SENTINEL.equals(type);
    }

    @Override
    public String getType() {
        return REDIS_SENTINEL;
    }

    @Override
    public Detector build() {
        return RedisSentinelDetector.getInstance();
    }

    @Override
    public DetectorParameterCollection getStateServiceConfig() throws Exception {
        // Live values come from a fresh RealTimeRedisSentinelDetector on each call rather than
        // from stored config.
        RealTimeRedisSentinelDetector detector = new RealTimeRedisSentinelDetector();
        List<HostAndPort> sentinelNodes = detector.getSentinelNodes();
        List<String> hosts = new ArrayList<>();
        List<Integer> ports = new ArrayList<>();
        List<String> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(sentinelNodes)) {
            for (HostAndPort hostAndPort : sentinelNodes) {
                hosts.add(hostAndPort.getHost());
                ports.add(hostAndPort.getPort());
                results.add(hostAndPort.getResult());
            }
        }
        HostAndPort masterNode = detector.getMasterNode();
        List<HostAndPort> slaveNodes = detector.getSlaveNodes();
        // Fields are joined with "@", so master-host, port 6379 and result r give
        // "master-host@6379@r"; replicas use the same form.
        String master = masterNode.getHost() + SEPERATOR + masterNode.getPort() + SEPERATOR + masterNode.getResult();
        List<String> replicas = new ArrayList<>();
        for (HostAndPort hostAndPort : slaveNodes) {
            replicas.add(hostAndPort.getHost() + SEPERATOR + hostAndPort.getPort() + SEPERATOR + hostAndPort.getResult());
        }
        Map<String, Object> config = new HashMap<>();
        config.put(HOSTS_CONF_KEY, hosts);
        config.put(PORTS_CONF_KEY, ports);
        config.put(RESULTS_CONF_KEY, results);
        config.put(MASTER_CONF_KEY, master);
        config.put(REPLICAS_CONF_KEY, replicas);
        config.put(NAME_CONF_KEY, RedisSentinelConfig.getInstance().getName());
        config.put("username", RedisSentinelConfig.getInstance().getUsername());
        DetectorParameterCollection parameterCollection = new SentinelDetectorParameterCollection();
        parameterCollection.setConfig(config);
        return parameterCollection;
    }

    @Override
    public DetectorParameterCollection getPersistStateServiceConfig() throws Exception {
        Map<String, Object> config = new HashMap<>();

        RedisSentinelConfig instance = RedisSentinelConfig.getInstance();
        List<HostAndPort> nodes = instance.getNodes();
        List<String> hosts = new ArrayList<>();
        List<Integer> ports = new ArrayList<>();
        List<String> results = new ArrayList<>();
        for (HostAndPort hostAndPort : nodes) {
            hosts.add(hostAndPort.getHost());
            ports.add(hostAndPort.getPort());
            // An empty result per node keeps the hosts, ports and results lists the same length.
            results.add("");
        }

        config.put(HOSTS_CONF_KEY, hosts);
        config.put(PORTS_CONF_KEY, ports);
        config.put(NAME_CONF_KEY, instance.getName());
        config.put(RESULTS_CONF_KEY, results);
        // Master and replicas are not read from stored config here, so they come back blank.
        config.put(MASTER_CONF_KEY, "");
        //set username
        config.put("username", RedisSentinelConfig.getInstance().getUsername());
        config.put(REPLICAS_CONF_KEY, new ArrayList<String>());

        DetectorParameterCollection parameterCollection = new SentinelDetectorParameterCollection();
        parameterCollection.setConfig(config);
        return parameterCollection;
    }

    @Override
    public synchronized boolean pingAndSet(DetectorParameterCollection parameterCollection) throws Exception {
        doDetect(parameterCollection);
        boolean duplicateCheck = duplicateCheck();
        setStateServiceConfig();
        return duplicateCheck;
    }

    @Override
    public synchronized void ping(DetectorParameterCollection parameterCollection) throws Exception {
        doDetect(parameterCollection);
    }

    /**
     * Each failure is logged and then thrown; the closed-collection and connection failures throw
     * a DetectorException with no message.
     */
    private void doDetect(DetectorParameterCollection parameterCollection) throws Exception {
        if (!parameterCollection.isOpen()) {
            FineLoggerFactory.getLogger().error("[StateService] Cannot test ping redis, while setting state service closed");
            throw new DetectorException();
        }

        // 参数解析
        if (!parserParameters(parameterCollection.getConfig())) {
            FineLoggerFactory.getLogger().error("[StateService] State service configures exist wrong information, please check up configures");
            throw new DetectorException("[StateService] State service configures exist wrong information, please check up configures");
        }

        // ping测试
        if (!testNewConnection()) {
            FineLoggerFactory.getLogger().error("[StateService] Fail to test connect redis sentinel state service");
            throw new DetectorException();
        }
    }

    /**
     * 参数解析且加载入配置缓存
     *
     * @param conf 参数
     * @return boolean
     */
    private boolean parserParameters(Map<String, Object> conf) throws DetectorException {
        // Hosts, ports and password are required; a missing key returns false, while an empty
        // master name throws instead.
        boolean resOk = conf.containsKey(HOSTS_CONF_KEY) && conf.containsKey(PORTS_CONF_KEY) && conf.containsKey(PWD_CONF_KEY);
        if (resOk) {
            // hosts keeps the caller's list object, whereas ports is cleared and refilled with
            // each element converted by DetectorUtils.getIntegerByObject.
            hosts = (List<String>) conf.get(HOSTS_CONF_KEY);
            List<Object> objPorts = (List<Object>) conf.get(PORTS_CONF_KEY);
            ports.clear();
            for (Object portObj : objPorts) {
                ports.add(DetectorUtils.getIntegerByObject(portObj));
            }
            // Checked only when assertions are enabled with -ea.
            assert (hosts.size() == ports.size());
            // Here the masked "********" value reuses the saved sentinel password without
            // comparing the submitted nodes to the stored ones.
            if ("********".equals(conf.get(PWD_CONF_KEY))) {
                password = RedisSentinelConfig.getInstance().getPassword();
            } else {
                password = (String) conf.get(PWD_CONF_KEY);
            }
            if (StringUtils.isNotEmpty((String) conf.get(NAME_CONF_KEY))) {
                masterName = (String) conf.get(NAME_CONF_KEY);
            } else {
                throw new DetectorException("[StateService] Master name can not be empty.");
            }
            // Username is optional and defaults to an empty string.
            username = (String) conf.getOrDefault("username", "");
        }
        return resOk;
    }

    /**
     * 逐个测试哨兵节点连接，任一节点可用即成功
     */
    private boolean testNewConnection() throws DetectorException {
        boolean connected = false;
        // Cleared first so nodes from an earlier call do not count toward this one.
        nodeList.clear();
        Set<String> sentinels = new HashSet<>();
        JedisPoolConfig jedisPoolConfig = generateJedisPoolConfig();
        int database = RedisSentinelConfig.getInstance().getDatabase();
        for (int i = 0; i < hosts.size(); i++) {
            // Each sentinel gets a one-entry set, so a working node cannot hide a broken one and
            // every passing node is recorded on its own.
            sentinels.clear();
            sentinels.add(hosts.get(i) + ":" + ports.get(i).toString());
            JedisSentinelPool jedisSentinelPool = null;
            try {
                // If the pool cannot be built, the outer catch logs this node and the loop moves
                // on to the next.
                jedisSentinelPool = FineJedisSentinelPool.getPool().buildJedisSentinelPool(username, password, sentinels, masterName, jedisPoolConfig, database);
                try {
                    if (checkStatus(jedisSentinelPool, i)) {
                        connected = true;
                    }
                } catch (Exception e) {
                    //retry
                    FineLoggerFactory.getLogger().error("[StateService] Jedis sentinel pool initializing, sleep 2s then retry");
                    // One retry after 2 s; a second failure is only logged, and an interrupt
                    // during the sleep restores the thread's interrupt flag.
                    try {
                        Thread.sleep(2000);
                        if (checkStatus(jedisSentinelPool, i)) {
                            connected = true;
                        }
                    } catch (Exception e2) {
                        FineLoggerFactory.getLogger().error(e2, e2.getMessage());
                        if (e2 instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } catch (Exception e) {
                // 忽略掉获取不到连接的异常
                FineLoggerFactory.getLogger().error("[StateService] The sentinel node : {}:{} may be incorrect.", hosts.get(i), ports.get(i));
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                // Each probe pool is destroyed here whether or not its check passed, so no probe
                // pool outlives its iteration.
                if (jedisSentinelPool != null) {
                    jedisSentinelPool.destroy();
                }
            }

        }
        return connected;
    }

    private boolean checkStatus(JedisSentinelPool jedisSentinelPool, int i) throws Exception {
        // Failure shows up as an exception from the pool check; the method only ever returns true,
        // after recording the node and the master address this sentinel reports.
        FineJedisSentinelPool.getPool().checkStatus(RedisConfig.getInstance().getTableNamePrefix(), jedisSentinelPool);
        nodeList.add(new HostAndPort(hosts.get(i), ports.get(i), ""));
        masterHost = jedisSentinelPool.getCurrentHostMaster().getHost();
        masterPort = jedisSentinelPool.getCurrentHostMaster().getPort();
        return true;
    }

    private boolean duplicateCheck() {
        // isEqualCollection ignores order but counts repeats, so the same sentinels in a different
        // order still match.
        return StringUtils.equals(password, RedisSentinelConfig.getInstance().getPassword())
                && com.fr.third.org.apache.commons.collections4.CollectionUtils.isEqualCollection(nodeList, RedisSentinelConfig.getInstance().getNodes())
                && masterPort == RedisSentinelConfig.getInstance().getPort()
                && StringUtils.equals(masterHost, RedisSentinelConfig.getInstance().getHost())
                && StringUtils.equals(masterName, RedisSentinelConfig.getInstance().getName())
                && StringUtils.equals(REDIS_SENTINEL, StateServerConfig.getInstance().getType())
                && StateServerConfig.getInstance().isShareMode()
                && StringUtils.equals(username, RedisSentinelConfig.getInstance().getUsername());
    }

    private void setStateServiceConfig() {
        // The WorkerAdaptor is given both config classes the worker writes, so both are updated
        // together.
        Configurations.update(new WorkerAdaptor(new Class[]{RedisSentinelConfig.class, StateServerConfig.class}) {
            @Override
            public void run() {
                // Saves only the sentinels that passed in the last check, not every host that was
                // submitted.
                RedisSentinelConfig.getInstance().setNodes(nodeList);
                RedisSentinelConfig.getInstance().setPassword(password);
                RedisSentinelConfig.getInstance().setUsername(username);
                RedisSentinelConfig.getInstance().setName(masterName);
                RedisSentinelConfig.getInstance().setHost(masterHost);
                RedisSentinelConfig.getInstance().setPort(masterPort);
                StateServerConfig.getInstance().setShareMode(true);
                StateServerConfig.getInstance().setType(REDIS_SENTINEL);
            }
        });
    }

    @Override
    public boolean testConnection() throws Exception {
        boolean connected = false;
        String password = RedisSentinelConfig.getInstance().getPassword();
        String username = RedisSentinelConfig.getInstance().getUsername();
        String masterName = RedisSentinelConfig.getInstance().getName();
        List<HostAndPort> nodes = RedisSentinelConfig.getInstance().getNodes();
        int database = RedisSentinelConfig.getInstance().getDatabase();
        Set<String> sentinels = new HashSet<>();
        // Unlike testNewConnection, all stored sentinels go into one set and are probed through a
        // single pool.
        for (int i = 0; i < nodes.size(); i++) {
            sentinels.add(nodes.get(i).getHost() + ":" + nodes.get(i).getPort());
        }
        JedisPoolConfig jedisPoolConfig = generateJedisPoolConfig();
        JedisSentinelPool jedisSentinelPool = null;
        try {
            jedisSentinelPool = FineJedisSentinelPool.getPool().buildJedisSentinelPool(username, password, sentinels, masterName, jedisPoolConfig, database);
            // Set as soon as the pool builds; a failure of the second status check reaches the
            // outer catch and is rethrown as a DetectorException.
            connected = true;
            try {
                FineJedisSentinelPool.getPool().checkStatus(RedisConfig.getInstance().getTableNamePrefix(), jedisSentinelPool);
            } catch (Exception e) {
                //retry
                FineLoggerFactory.getLogger().error("[StateService] Jedis sentinel pool initializing, sleep 2s then retry");
                try {
                    // An interrupt only ends the wait early; the second status check still runs.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
                    Thread.currentThread().interrupt();
                }
                FineJedisSentinelPool.getPool().checkStatus(RedisConfig.getInstance().getTableNamePrefix(), jedisSentinelPool);
            }
        } catch (Exception e) {
            throw new DetectorException(e);
        } finally {
            if (jedisSentinelPool != null) {
                jedisSentinelPool.destroy();
            }
        }
        return connected;
    }

    private JedisPoolConfig generateJedisPoolConfig() {
        // A one-connection pool with no idle connections, a 2 s wait and a test on borrow, sized
        // for a single short probe.
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxIdle(0);
        poolConfig.setMaxTotal(1);
        poolConfig.setMinIdle(0);
        poolConfig.setMaxWaitMillis(2000);
        poolConfig.setTestOnBorrow(true);
        return poolConfig;
    }
}
