/*
 * Serves Redis Cluster as a state-service backend, but only when the requested type is
 * "redis_cluster" and the current workspace is local. Once accepted, it supplies a cluster lock, a
 * cluster state store, a cluster collections client and the cluster detector singleton. The lock,
 * the store and the collections key prefix all take the table-name prefix from RedisConfig, so
 * they share one key space. The collections connection settings are assembled from
 * RedisClusterConfig (nodes, credentials, pool size) and from RedisConfig (timeouts, prefix).
 */
package com.fr.store.fun.impl;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.cluster.client.StoreClusterCollectionsClient;
import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisClusterCollectionConfig;
import com.fr.collections.config.redis.RedisClusterNode;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractStateServiceComponent;
import com.fr.store.Lock;
import com.fr.store.StateClusterStore;
import com.fr.store.Store;
import com.fr.store.detector.Detector;
import com.fr.store.detector.impl.RedisClusterDetector;
import com.fr.store.impl.StoreTemplate;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisClusterConfig;
import com.fr.store.impl.redis.RedisClusterLock;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedisClusterStateServiceComponent extends AbstractStateServiceComponent {
    private static final String TYPE = "redis_cluster";

    @Override
    public boolean accept(String tableName) {
        // Both conditions must hold: a remote workspace is rejected even when the type string
        // matches.
        return TYPE.equals(tableName) && WorkContext.getCurrent().isLocal();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Lock getLock() {
        return new RedisClusterLock(RedisConfig.getInstance().getTableNamePrefix());
    }

    @Override
    public Store getStore() {
        // The expired-state removal interval comes from the shared RedisConfig, not from the
        // cluster settings.
        return new StateClusterStore(RedisConfig.getInstance().getTableNamePrefix(), RedisConfig.getInstance().getExpireStateRemoveInterval());
    }

    @Override
    public FineCollectionClient getCollectionsClient() {
        return new StoreClusterCollectionsClient();
    }

    @Override
    public Detector getDetector() {
        return RedisClusterDetector.getInstance();
    }

    @Override
    public void init() {

    }

    /**
     * Rebuilds the settings on every call, but writes them into the singleton returned by
     * RedisClusterCollectionConfig.getInstance(), so each call overwrites the object earlier
     * callers received.
     */
    @Override
    public CollectionsConfig getCollectionsConfig() {
        Collection<HostAndPort> nodes = RedisClusterConfig.getInstance().getNodes();
        List<RedisClusterNode> redisClusterNodes = new ArrayList<>();
        String password = "";
        // Each node becomes a host/port entry; a node's own password is kept only when non-empty,
        // so the last node that has one wins. Example: nodes with no password, then A, then B
        // leave B.
        for (HostAndPort node : nodes) {
            RedisClusterNode redisClusterNode = new RedisClusterNode(node.getHost(), node.getPort());
            if (StringUtils.isNotEmpty(node.getPassword())) {
                password = node.getPassword();
            }
            redisClusterNodes.add(redisClusterNode);
        }

        // A non-empty cluster-wide password overrides any node password; if neither is set, the
        // password stays the empty string.
        if (StringUtils.isNotEmpty(RedisClusterConfig.getInstance().getPassword())) {
            password = RedisClusterConfig.getInstance().getPassword();
        }
        RedisClusterCollectionConfig redisCollectionConfig = RedisClusterCollectionConfig.getInstance();
        redisCollectionConfig.setNodes(redisClusterNodes);
        redisCollectionConfig.setPassword(password);
        redisCollectionConfig.setUsername(RedisClusterConfig.getInstance().getUsername());
        redisCollectionConfig.setMaxConnection(RedisClusterConfig.getInstance().getMaxConnection());
        // Timeouts are read from the single-node RedisConfig, while the node list, username and
        // pool size come from RedisClusterConfig.
        redisCollectionConfig.setConnectionTimeout(RedisConfig.getInstance().getConnectionTimeout());
        redisCollectionConfig.setSoTimeout(RedisConfig.getInstance().getSoTimeout());
        redisCollectionConfig.setRedisEnable(true);
        // Same prefix as the lock and store, so collection keys live in their namespace.
        redisCollectionConfig.setKeyPrefix(RedisConfig.getInstance().getTableNamePrefix());

        return redisCollectionConfig;
    }

    /**
     * Destroys the client held by FineCollections first, then closes the store template; init does
     * nothing, so there is no setup to undo beyond these two.
     */
    @Override
    public void destroy() {
        FineCollections.getInstance().getClient().destroy();
        StoreTemplate.getInstance().close();
    }
}
