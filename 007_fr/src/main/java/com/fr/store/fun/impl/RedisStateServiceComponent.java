/*
 * Serves a single Redis server as a state-service backend when the type is "redis" and the
 * workspace is local. Every piece it returns (lock, state store, collections client, detector) is
 * built from RedisConfig, so the lock, the store and the collections share one table-name prefix.
 * TYPE is public, so other code can refer to the type string.
 */
package com.fr.store.fun.impl;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.cluster.client.StoreCollectionsClient;
import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisCollectionConfig;
import com.fr.stable.fun.impl.AbstractStateServiceComponent;
import com.fr.store.Lock;
import com.fr.store.StateStore;
import com.fr.store.Store;
import com.fr.store.detector.Detector;
import com.fr.store.detector.impl.RedisDetector;
import com.fr.store.impl.StoreTemplate;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.store.impl.redis.RedisLock;
import com.fr.workspace.WorkContext;

public class RedisStateServiceComponent extends AbstractStateServiceComponent {
    public static final String TYPE = "redis";

    @Override
    public boolean accept(String tableName) {
        // The type must match and the workspace must be local.
        return TYPE.equals(tableName) && WorkContext.getCurrent().isLocal();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Lock getLock() {
        return new RedisLock(RedisConfig.getInstance().getTableNamePrefix());
    }

    @Override
    public Store getStore() {
        // The prefix scopes the store keys, and the interval controls how often expired state is
        // removed.
        return new StateStore(RedisConfig.getInstance().getTableNamePrefix(), RedisConfig.getInstance().getExpireStateRemoveInterval());
    }

    @Override
    public FineCollectionClient getCollectionsClient() {
        return new StoreCollectionsClient();
    }

    @Override
    public Detector getDetector() {
        return RedisDetector.getInstance();
    }


    /**
     * Fills the singleton from RedisCollectionConfig.getInstance() on each call, so every caller
     * sees the latest RedisConfig values.
     */
    @Override
    public CollectionsConfig getCollectionsConfig() {
        RedisCollectionConfig redisCollectionConfig = RedisCollectionConfig.getInstance();
        redisCollectionConfig.setHost(RedisConfig.getInstance().getHost());
        redisCollectionConfig.setPort(RedisConfig.getInstance().getPort());
        // The password is copied as is, with no empty-string check as the cluster and sentinel
        // variants have.
        redisCollectionConfig.setPassword(RedisConfig.getInstance().getPassword());
        redisCollectionConfig.setMaxConnection(RedisConfig.getInstance().getMaxConnection());
        redisCollectionConfig.setConnectionTimeout(RedisConfig.getInstance().getConnectionTimeout());
        redisCollectionConfig.setSoTimeout(RedisConfig.getInstance().getSoTimeout());
        redisCollectionConfig.setRedisEnable(true);
        // Database index, key prefix and username are all passed straight through from
        // RedisConfig.
        redisCollectionConfig.setDatabase(RedisConfig.getInstance().getDatabase());
        redisCollectionConfig.setKeyPrefix(RedisConfig.getInstance().getTableNamePrefix());
        redisCollectionConfig.setUsername(RedisConfig.getInstance().getUsername());

        return redisCollectionConfig;
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {
        // Destroys the collections client first, then closes the store template.
        FineCollections.getInstance().getClient().destroy();
        StoreTemplate.getInstance().close();
    }
}
