/*
 * Serves Redis Sentinel as a state-service backend, but only when the requested type is
 * "redis_sentinel" and the workspace is local. Once accepted, it hands out a sentinel lock, a
 * sentinel store, a sentinel collections client and the sentinel detector singleton. All of these
 * key off the table-name prefix in RedisConfig. The collections settings are taken from
 * RedisSentinelConfig: sentinel nodes, master name, credentials, pool size and database.
 */
package com.fr.store.fun.impl;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.cluster.client.RedisSentinelCollectionsClient;
import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisClusterNode;
import com.fr.collections.config.redis.RedisSentinelCollectionConfig;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractStateServiceComponent;
import com.fr.store.Lock;
import com.fr.store.RedisSentinelStore;
import com.fr.store.Store;
import com.fr.store.detector.Detector;
import com.fr.store.detector.impl.RedisSentinelDetector;
import com.fr.store.impl.StoreTemplate;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.store.impl.redis.RedisSentinelConfig;
import com.fr.store.impl.redis.RedisSentinelLock;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedisSentinelStateServiceComponent extends AbstractStateServiceComponent {
    private static final String TYPE = "redis_sentinel";

    @Override
    public boolean accept(String tableName) {
        // A remote workspace is refused even with a matching type.
        return TYPE.equals(tableName) && WorkContext.getCurrent().isLocal();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Lock getLock() {
        return new RedisSentinelLock(RedisConfig.getInstance().getTableNamePrefix());
    }

    @Override
    public Store getStore() {
        // The removal interval for expired state comes from RedisConfig rather than from the
        // sentinel settings.
        return new RedisSentinelStore(RedisConfig.getInstance().getTableNamePrefix(), RedisConfig.getInstance()
                .getExpireStateRemoveInterval());
    }

    @Override
    public FineCollectionClient getCollectionsClient() {
        return new RedisSentinelCollectionsClient();
    }

    @Override
    public Detector getDetector() {
        return RedisSentinelDetector.getInstance();
    }


    /**
     * Unlike the cluster variant, a fresh RedisSentinelCollectionConfig is created on each call,
     * so earlier results are not overwritten.
     */
    @Override
    public CollectionsConfig getCollectionsConfig() {
        Collection<HostAndPort> nodes = RedisSentinelConfig.getInstance().getNodes();
        List<RedisClusterNode> redisClusterNodes = new ArrayList<>();
        // The sentinel addresses are mapped one to one onto host/port entries; per-node passwords
        // are not read here.
        for (HostAndPort node : nodes) {
            RedisClusterNode redisClusterNode = new RedisClusterNode(node.getHost(), node.getPort());
            redisClusterNodes.add(redisClusterNode);
        }
        // Falls back to the empty string when the sentinel config has no non-empty password.
        String password = "";
        if (StringUtils.isNotEmpty(RedisSentinelConfig.getInstance().getPassword())) {
            password = RedisSentinelConfig.getInstance().getPassword();
        }
        RedisSentinelCollectionConfig redisSentinelCollectionConfig = new RedisSentinelCollectionConfig();
        redisSentinelCollectionConfig.setNodes(redisClusterNodes);
        redisSentinelCollectionConfig.setPassword(password);
        redisSentinelCollectionConfig.setUsername(RedisSentinelConfig.getInstance().getUsername());
        // The master name tells the client which monitored master the sentinels should resolve.
        redisSentinelCollectionConfig.setMasterName(RedisSentinelConfig.getInstance().getName());
        redisSentinelCollectionConfig.setMaxConnection(RedisSentinelConfig.getInstance().getMaxConnection());
        redisSentinelCollectionConfig.setRedisEnable(true);
        // The key prefix matches the lock and store, so all three address the same keys.
        redisSentinelCollectionConfig.setKeyPrefix(RedisConfig.getInstance().getTableNamePrefix());
        // Selects the logical database index configured for sentinel.
        redisSentinelCollectionConfig.setDatabase(RedisSentinelConfig.getInstance().getDatabase());
        return redisSentinelCollectionConfig;
    }

    @Override
    public void init() {

    }

    /**
     * Shuts down the global collections client before closing the store template.
     */
    @Override
    public void destroy() {
        FineCollections.getInstance().getClient().destroy();
        StoreTemplate.getInstance().close();
    }
}
