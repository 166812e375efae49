/*
 * Builder for the general key-value cache: newBuilder binds it to a factor, and build() passes
 * this builder to that factor's newDPCache, which picks the implementation.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLCache;

/**
 * 通用结构构造器
 */
public class FDLCacheBuilder extends AbstractFDLCacheBuilder {


    protected FDLCacheBuilder(FDLCacheFactor factor) {
        super(factor);
    }

    public static FDLCacheBuilder newBuilder(FDLCacheFactor factor) {
        return new FDLCacheBuilder(factor);
    }

    public <K, V> FDLCache<K, V> build() {
        return factor.newDPCache(this);
    }
}
