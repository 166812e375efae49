/*
 * Cluster tools whose store comes from the supplied state-server connections. It reports lock keys
 * and deletes keys by pattern through a scan of the store, and it ignores attempts to replace its
 * store supplier.
 */
package com.fr.collections.adapter.store;

import com.fr.cbb.cluster.StoreSupplierProvider;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.params.FineScanParams;
import com.fr.cbb.cluster.collections.params.SafeEncoder;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.cbb.cluster.config.redis.RedisConfig;
import com.fr.cbb.cluster.impl.BaseClusterTools;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * 建在状态服务器连接池上的集群工具
 */
public class ClusterToolsAdapter extends BaseClusterTools {

    private static final String SCAN_NAME = "{TX}";

    public ClusterToolsAdapter(RedisConfig<?> redisConfig, Supplier<Store> supplier, Codec codec, ChannelHub channelHub) {
        super(redisConfig, supplier, codec, channelHub);
    }

    @Override
    public Map<String, Set<String>> getLockStates() {
        Map<String, Set<String>> results = new HashMap<>();
        // Scans for keys whose names contain the lock channel type, and separately the read-write
        // lock type, anywhere in the key.
        results.put("RedisLock", keys("*" + ChannelHub.LOCK_CHANNEL_TYPE + "*"));
        results.put("RedisReadWriteLock", keys("*" + ChannelHub.READ_WRITE_LOCK_CHANNEL_TYPE + "*"));
        return results;
    }

    private Set<String> keys(String pattern) {
        List<String> keys = supplier.get().query(SCAN_NAME).scan(new FineScanParams(pattern)).getResult();
        // A null scan result is reported as an empty set, and duplicate keys collapse into one
        // entry.
        return keys == null ? new HashSet<String>() : new HashSet<>(keys);
    }

    @Override
    public void cleanByMatchKey(String matchKey) {
        FineLoggerFactory.getLogger().info("Clean keys: {}", matchKey);
        Store store = supplier.get();
        // matchKey is used directly as the scan pattern, so wildcards in it are expanded by the
        // store.
        List<String> keys = store.query(SCAN_NAME).scan(new FineScanParams(matchKey)).getResult();
        if (keys == null) {
            // Nothing matched; neither the delete loop nor the count log runs.
            return;
        }
        for (String key : keys) {
            // Keys are deleted one at a time, each encoded to bytes first; an exception part way
            // through leaves the remaining keys in place.
            store.update(SCAN_NAME).del(SafeEncoder.encode(key));
        }
        FineLoggerFactory.getLogger().info("Clean size {}", keys.size());
    }

    /**
     * 连接来自状态服务器连接池, 不能换成 jedis 连接池上的存储
     */
    @Override
    public void setStoreSupplierProvider(StoreSupplierProvider storeSupplierProvider) {
        // Only logs a warning; the given provider is not stored.
        FineLoggerFactory.getLogger().warn("[StateService] The store of state server collections follows the state server pool and is not replaced.");
    }
}
