/*
 * Holds preview result sets between the call that produces them and a single later read. Entries
 * live in a bounded cache and vanish after ten idle minutes or when more than 64 are stored.
 */
package com.fr.dp.etl.spark;

import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

public enum PreviewReaderCache {
    INSTANCE;

    private final static int CACHE_SIZE = 64;
    Cache<String, DPResultSet<Column, Record>> cache = CacheBuilder.newBuilder().maximumSize(CACHE_SIZE)
            .expireAfterAccess(10, TimeUnit.MINUTES).build();

    public String put(String name, DPResultSet<Column, Record> dpResultSet) {
        cache.put(name, dpResultSet);
        return name;
    }

    /**
     * Reads once and then invalidates, so a second call with the same name, or one after eviction
     * or expiry, throws PREVIEW_DATA_INVALID.
     */
    public DPResultSet<Column, Record> getAndRemove(String name) {
        Optional<DPResultSet<Column, Record>> ifPresent = Optional.ofNullable(cache.getIfPresent(name));
        cache.invalidate(name);
        return ifPresent.orElseThrow(() -> FineDPException.asException(DatasourceErrorCode.PREVIEW_DATA_INVALID));
    }
}
