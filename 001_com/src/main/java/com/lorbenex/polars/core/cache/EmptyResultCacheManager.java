/*
 * All four operations throw UnsupportedOperationException, so even a lookup through get or
 * getValue fails rather than returning an empty Optional. ResultCacheManager.create returns this
 * manager when RESULT_CACHE_ENABLE is false.
 */
package com.lorbenex.polars.core.cache;

import java.util.Optional;

/**
 * 空的CacheManager
 * 用于缓存已经关闭的情形
 */
public class EmptyResultCacheManager implements ResultCacheManager{
    @Override
    public void store(long key, ResultCache resultCache) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void store(long key, byte[] resultCache) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<ResultCache> get(long key) throws Exception{
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<byte[]> getValue(long key) throws Exception {
        throw new UnsupportedOperationException();
    }
}
