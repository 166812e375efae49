/*
 * Implements ResultCacheManager by forwarding each call to a Worker2CacheClients RPC client under
 * the sign key. Stores send encoded bytes. Reads treat an empty returned byte value as a miss and,
 * for get, decode the bytes through ResultCaches.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.client.Worker2CacheClients;
import com.lorbenex.polars.protobuf.BytesValue;

import java.util.Optional;

public class RpcResultCacheManager implements ResultCacheManager {
    private final Worker2CacheClients client;

    public RpcResultCacheManager(Worker2CacheClients client) {
        this.client = client;
    }

    @Override
    public void store(long sign, ResultCache resultCache) throws Exception {
        // The cache is encoded before it is sent, so only bytes cross the client. get rebuilds the
        // object from those bytes with ResultCaches.decode.
        client.storeResultCache(sign, resultCache.encode());
    }

    @Override
    public void store(long sign, byte[] resultCache) throws Exception {
        client.storeResultCache(sign, resultCache);
    }

    @Override
    public Optional<ResultCache> get(long sign) throws Exception {
        BytesValue resultValue = client.getResultCache(sign);
        // An empty payload counts as no entry and yields Optional.empty.
        if (!resultValue.getValue().isEmpty()) {
            ResultCache resultCache = ResultCaches.decode(resultValue.getValue().toByteArray());
            return Optional.of(resultCache);
        }
        return Optional.empty();
    }

    @Override
    public Optional<byte[]> getValue(long sign) {
        BytesValue resultValue = client.getResultCache(sign);
        if (!resultValue.getValue().isEmpty()) {
            return Optional.of(resultValue.getValue().toByteArray());
        }
        return Optional.empty();
    }
}
