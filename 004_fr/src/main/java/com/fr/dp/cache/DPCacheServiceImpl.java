package com.fr.dp.cache;

import com.fr.web.core.cluster.ClusterStatusHelper;

public class DPCacheServiceImpl implements DPCacheService {

    @Override
    public DPCache<String>  getMapCache(String path) {
        // Builds a new cache on each call: file-backed in a cluster, otherwise in memory, where
        // the path is ignored.
        return ClusterStatusHelper.isClusterEnv() ? new ClusterSyncCache(path) : new MemoryCache<>();
    }

}
