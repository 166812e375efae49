/*
 * Checks a standalone Redis server given as a parameter map and, when asked, saves it as the
 * shared state server in RedisConfig and StateServerConfig. Both ping and pingAndSet run
 * doDetector, which rejects a closed collection, copies host, port, password and username into
 * this singleton's fields, then opens a Jedis connection, runs the pool's connection check and
 * rejects servers whose Cluster info reports cluster mode. pingAndSet then compares those fields
 * with the stored config before overwriting it, so its result says whether the saved settings were
 * already the same. The parsed values are shared instance state, which is why the entry points are
 * synchronized; testConnection instead probes the stored config.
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
import com.fr.store.detector.utils.DetectorUtils;
import com.fr.store.impl.accessor.api.impl.FineJedisStandalonePool;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RedisDetector implements Detector {
    private static final String REDIS = "redis";
    private static final String CLUSTER_ENABLED = "cluster_enabled";
    /**
     * Value of cluster_enabled in the INFO Cluster output that marks a server running in cluster
     * mode.
     */
    private static final String CLUSTER_ENABLED_FLAG = "1";
    private static final String REDIS_CLUSTER_INFO_SECTION = "Cluster";
    public static final String HOST_CONF_KEY = "host";
    private static final String PORT_CONF_KEY = "port";
    private static final String PWD_CONF_KEY = "password";
    /**
     * Values from the last successful parserParameters call, later read by testNewConnection,
     * duplicateCheck and setStateServiceConfig.
     */
    private String host = "";
    private int port;
    private String password = "";
    private String username = "";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static RedisDetector instance;

    private RedisDetector() {
    }

    public static RedisDetector getInstance() {
        if (instance == null) {
            synchronized (RedisDetector.class) {
                if (instance == null) {
                    instance = new RedisDetector();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean accept(String type) {
        return REDIS.equals(type);
    }

    @Override
    public String getType() {
        return REDIS;
    }

    @Override
    public Detector build() {
        return RedisDetector.getInstance();
    }

    @Override
    public DetectorParameterCollection getStateServiceConfig() {
        // Only host, port and username go in, so the returned collection never carries the stored
        // password.
        Map<String, Object> config = new HashMap<>(2);
        config.put(HOST_CONF_KEY, RedisConfig.getInstance().getHost());
        config.put(PORT_CONF_KEY, RedisConfig.getInstance().getPort());
        config.put("username", RedisConfig.getInstance().getUsername());
        DetectorParameterCollection parameterCollection = new DefaultDetectorParameterCollection();
        parameterCollection.setConfig(config);
        return parameterCollection;
    }

    @Override
    public DetectorParameterCollection getPersistStateServiceConfig() throws Exception {
        return getStateServiceConfig();
    }

    @Override
    public synchronized boolean pingAndSet(DetectorParameterCollection parameterCollection) throws Exception {
        doDetector(parameterCollection);
        // Must run before setStateServiceConfig; afterwards the stored values would already equal
        // the parsed ones.
        boolean duplicateCheck = duplicateCheck();
        setStateServiceConfig();
        return duplicateCheck;
    }

    @Override
    public synchronized void ping(DetectorParameterCollection parameterCollection) throws Exception {
        doDetector(parameterCollection);
    }

    private void doDetector(DetectorParameterCollection parameterCollection) throws Exception {
        if (!parameterCollection.isOpen()) {
            throw new DetectorException("[StateService] Cannot test ping redis, while setting state service closed.");
        }

        // 参数解析
        if (!parserParameters(parameterCollection.getConfig())) {
            throw new DetectorException("[StateService] State service: redis configures exist wrong information, please check up configures.");
        }

        // ping测试
        if (!testNewConnection()) {
            throw new DetectorException("[StateService] Fail to test connect redis state service.");
        }
    }

    private boolean parserParameters(Map conf) {
        // All three keys are required; if any is missing the fields are left as they were and
        // false is returned, which doDetector turns into an exception.
        boolean resOk = conf.containsKey(HOST_CONF_KEY) && conf.containsKey(PORT_CONF_KEY) && conf.containsKey(PWD_CONF_KEY);
        if (resOk) {
            host = (String) conf.get(HOST_CONF_KEY);
            port = DetectorUtils.getIntegerByObject(conf.get(PORT_CONF_KEY));
            // The masked value "********" stands for "keep the saved password", but it is only
            // honoured when the stored state server is redis with the same host and port, so a
            // mask cannot carry the saved password to another server; otherwise the string is used
            // literally.
            if ("********".equals(conf.get(PWD_CONF_KEY)) && isConfigurationMatch(this.host, this.port)) {
                password = RedisConfig.getInstance().getPassword();
            } else {
                password = (String) conf.get(PWD_CONF_KEY);
            }
            // Username is optional and defaults to an empty string.
            username = (String) conf.getOrDefault("username", "");
        }
        return resOk;
    }

    private boolean isConfigurationMatch(String host, int port) {
        return StringUtils.equals(StateServerConfig.getInstance().getType(), REDIS) && StringUtils.equals(host, RedisConfig.getInstance().getHost()) && port == RedisConfig.getInstance().getPort();
    }

    private boolean testNewConnection() throws Exception {
        boolean connected = false;
        // The connection is closed by try-with-resources; any exception, including the
        // DetectorException from clusterNodeCheck, is logged and leaves connected false.
        try (Jedis jedisConnection = new Jedis(host, port)) {
            connected = FineJedisStandalonePool.getPool().connectionCheck(jedisConnection, RedisConfig.getInstance().getTableNamePrefix(), username, password)
                    && clusterNodeCheck(jedisConnection);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return connected;
    }

    /**
     * 校验集群部署
     */
    private boolean clusterNodeCheck(Jedis jedisConnection) throws DetectorException {
        // INFO Cluster returns lines such as "cluster_enabled:1"; Properties accepts ':' as a
        // separator, so that loads as key cluster_enabled with value "1".
        String res = jedisConnection.info(REDIS_CLUSTER_INFO_SECTION);
        Properties p = new Properties();
        String enable = "";
        try {
            p.load(new StringReader(res));
            if (p.containsKey(CLUSTER_ENABLED)) {
                enable = (String) p.get(CLUSTER_ENABLED);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        if (StringUtils.equals(enable, CLUSTER_ENABLED_FLAG)) {
            throw new DetectorException("single redis server can not config redis cluster node");
        }
        return true;
    }


    private boolean duplicateCheck() {
        // True only when every parsed value matches the stored one, the stored type is redis and
        // share mode is on.
        return StringUtils.equals(password, RedisConfig.getInstance().getPassword())
                && StringUtils.equals(host, RedisConfig.getInstance().getHost())
                && port == RedisConfig.getInstance().getPort()
                && StringUtils.equals(REDIS, StateServerConfig.getInstance().getType())
                && StringUtils.equals(username, RedisConfig.getInstance().getUsername())
                && StateServerConfig.getInstance().isShareMode();
    }

    private void setStateServiceConfig() {
        // targets names both config classes the worker writes, so both are updated together.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                RedisConfig.getInstance().setHost(host);
                RedisConfig.getInstance().setPort(port);
                RedisConfig.getInstance().setPassword(password);
                RedisConfig.getInstance().setUsername(username);
                StateServerConfig.getInstance().setShareMode(true);
                StateServerConfig.getInstance().setType(REDIS);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{StateServerConfig.class, RedisConfig.class};
            }
        });
    }

    @Override
    public boolean testConnection() throws Exception {
        boolean connected = false;
        // Uses the stored config rather than the parsed fields, and unlike testNewConnection lets
        // exceptions propagate to the caller.
        String password = RedisConfig.getInstance().getPassword();
        String username = RedisConfig.getInstance().getUsername();
        try (Jedis jedisConnection = new Jedis(RedisConfig.getInstance().getHost(), RedisConfig.getInstance().getPort())) {
            connected = FineJedisStandalonePool.getPool().connectionCheck(jedisConnection, RedisConfig.getInstance().getTableNamePrefix(), username, password)
                    && clusterNodeCheck(jedisConnection);
        }
        return connected;
    }
}
