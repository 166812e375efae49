/*
 * Converts the library-neutral scan parameters and results to and from their jedis counterparts
 * for both store implementations.
 */
package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.stable.StringUtils;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.third.redis.clients.jedis.ScanParams;
import com.fr.third.redis.clients.jedis.ScanResult;

/**
 * jedis 连接到 {@link FineStore} 的适配基类: 扫描参数和结果的转换
 */
public abstract class FineStoreAdapter implements FineStore {

    protected static ScanParams toParams(FineScanParams params) {
        ScanParams scanParams = new ScanParams();
        // Null params yield default ScanParams with no MATCH pattern and no COUNT, so SCAN walks
        // every key at the server's default batch size.
        if (params != null) {
            if (StringUtils.isNotEmpty(params.getMatchKey())) {
                scanParams.match(params.getMatchKey());
            }
            // Non-positive counts are left out rather than sent.
            if (params.getCount() > 0) {
                scanParams.count(params.getCount());
            }
        }
        return scanParams;
    }

    protected static <T> FineScanResult<T> toResult(ScanResult<T> result) {
        return new FineScanResult<>(result.getCursor(), result.getResult());
    }
}
