/*
 * Stores and looks up result caches by a long key, either as ResultCache objects or as raw encoded
 * bytes. create picks the implementation from configuration. With RESULT_CACHE_ENABLE off it
 * returns the empty manager. On a worker whose function type is the cache type it returns
 * SimpleResultCacheManager, and on any other worker an RpcResultCacheManager built on the
 * ClientManager's worker-to-cache client.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.cluster.node.ClientManager;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.spi.WorkerType;

import java.util.Optional;

public interface ResultCacheManager {
    void store(long key, ResultCache resultCache) throws Exception;
    void store(long key, byte[] value) throws Exception;
    Optional<ResultCache> get(long key) throws Exception;

    Optional<byte[]> getValue(long key) throws Exception;

    static  ResultCacheManager create(Configuration configuration, ClientManager manager){
        if(configuration.getBoolValue(Keys.RESULT_CACHE_ENABLE)){
            if(configuration.getStringValue(Keys.WORKER_FUNCTION_TYPE).equals(WorkerType.CACHE.getValue())){
                return new SimpleResultCacheManager();
            } else {
                return new RpcResultCacheManager(manager.createWorker2CacheClient());
            }
        } else {
            return new EmptyResultCacheManager();
        }
    }
}
