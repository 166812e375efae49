/*
 * Creates and holds two size-bounded caches keyed by BytesHolder, one mapping to raw bytes and one
 * to DataColumnWrapper entries, and exposes them through getters.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.mem3.FixedDataCache;
import com.lorbenex.polars.spi.data.utils.BytesHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheMemManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheMemManager.class);
    private final FixedDataCache<BytesHolder, BytesHolder> bytesDataStore;
    private final FixedDataCache<BytesHolder, DataColumnWrapper> dataColumnCache;

    /**
     * Each capacity goes only to its own cache, with its own label and a different third argument,
     * so the two limits are set independently.
     */
    public CacheMemManager(long VFSMemCapacity, long DCMemCapacity) {
        this.bytesDataStore = new FixedDataCache<>("VFS Cache", VFSMemCapacity, 4 * 1024);
        this.dataColumnCache = new FixedDataCache<>("DC Cache", DCMemCapacity, 32 * 1024);
    }

    public FixedDataCache<BytesHolder, BytesHolder> getBytesDataStore() {
        return bytesDataStore;
    }

    public FixedDataCache<BytesHolder, DataColumnWrapper> getDataColumnCache() {
        return dataColumnCache;
    }
}
