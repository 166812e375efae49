/*
 * State store for Redis Cluster. Restart deletes every key under the table prefix, node by node.
 * Refresh rebuilds the cluster pool from the cluster component's config and installs it as the
 * shared store client.
 */
package com.fr.store;

import com.fr.collections.config.redis.RedisClusterCollectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.fun.impl.RedisClusterStateServiceComponent;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.impl.FineJedisClusterPool;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisPool;
import com.fr.third.redis.clients.jedis.ScanParams;
import com.fr.third.redis.clients.jedis.ScanResult;

import java.util.Map;

/**
 * redis 集群模式储存器
 */
public class StateClusterStore extends StateStore {

    public StateClusterStore(String tableNamePrefix, int expireStateRemoveInterval) {
        super(tableNamePrefix, expireStateRemoveInterval);
    }

    /**
     * 集群上不能用 KEYS 脚本, 改为逐个节点扫描带前缀的键并删除
     */
    @Override
    @Deprecated
    public void restart() {
        String prefix = getTableNamePrefix();
        JedisCluster cluster = FineJedisClusterPool.getJedisCluster();
        // An empty prefix would match every key, so nothing is deleted then; without a cluster
        // client there is nothing to clean.
        if (StringUtils.isEmpty(prefix) || cluster == null) {
            return;
        }
        // Each node stores only its own slots, so each node is scanned separately. The prefix
        // pattern limits the match, and 1000 is a batch-size hint per SCAN call.
        ScanParams params = new ScanParams().match(prefix + "*").count(1000);
        for (Map.Entry<String, JedisPool> node : cluster.getClusterNodes().entrySet()) {
            try (Jedis jedis = node.getValue().getResource()) {
                String cursor = ScanParams.SCAN_POINTER_START;
                do {
                    ScanResult<String> result = jedis.scan(cursor, params);
                    for (String key : result.getResult()) {
                        // Deleting through the cluster client routes each key to the node that
                        // owns its slot.
                        cluster.del(key);
                    }
                    // The scan of a node is complete when the cursor returns to 0.
                    cursor = result.getCursor();
                } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
            } catch (Exception e) {
                // A failing node is logged and skipped, so the remaining nodes are still cleaned.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void refresh() {
        RedisClusterCollectionConfig config = (RedisClusterCollectionConfig) new RedisClusterStateServiceComponent().getCollectionsConfig();
        FineStorePool.getInstance().setRealClient(FineJedisClusterPool.getPool().refresh(config));
    }
}
