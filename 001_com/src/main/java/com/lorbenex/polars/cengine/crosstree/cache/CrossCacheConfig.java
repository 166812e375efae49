/*
 * Carries the raw cache key bytes, which are hashed and compared for cache lookups, and the
 * serializer settings used to turn a cross tab into an XY node.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.server.worker.Cross2XYNodeConfigProto;

public class CrossCacheConfig implements CustomProcessorConfig {
    public final byte[] cacheKeys;
    public final Cross2XYNodeConfigProto serConfig;

    public CrossCacheConfig(byte[] cacheKeys, Cross2XYNodeConfigProto serConfig) {
        this.cacheKeys = cacheKeys;
        this.serConfig = serConfig;
    }
}
