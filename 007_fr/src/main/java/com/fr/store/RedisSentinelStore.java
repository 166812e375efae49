/*
 * Refreshes the sentinel-mode Redis store. It reads the sentinel collection config, rebuilds the
 * Jedis sentinel pool from it, and installs that pool as FineStorePool's real client. It then
 * saves the current master's host and port into RedisSentinelConfig.
 */
package com.fr.store;

import com.fr.collections.config.redis.RedisSentinelCollectionConfig;
import com.fr.store.fun.impl.RedisSentinelStateServiceComponent;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.impl.FineJedisSentinelPool;
import com.fr.store.impl.redis.RedisSentinelConfig;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

/**
 * redis 哨兵模式储存器
 */
public class RedisSentinelStore extends StateStore {

    public RedisSentinelStore(String dataSource, int maxTotal) {
        super(dataSource, maxTotal);
    }

    @Override
    public void refresh() {
        RedisSentinelCollectionConfig config = (RedisSentinelCollectionConfig) new RedisSentinelStateServiceComponent().getCollectionsConfig();
        FineStorePool.getInstance().setRealClient(FineJedisSentinelPool.getPool().refresh(config));
        // Read after the pool refresh, so the saved address is the master seen by the newly built
        // pool.
        HostAndPort hostAndPort = FineJedisSentinelPool.getPool().getCurrentHostMaster();
        // Both setters run inside one Configurations.update worker bound to RedisSentinelConfig,
        // so the host and port are written through the same update.
        Configurations.update(new WorkerAdaptor(RedisSentinelConfig.class) {
            @Override
            public void run() {
                RedisSentinelConfig.getInstance().setHost(hostAndPort.getHost());
                RedisSentinelConfig.getInstance().setPort(hostAndPort.getPort());
            }
        });
    }
}
