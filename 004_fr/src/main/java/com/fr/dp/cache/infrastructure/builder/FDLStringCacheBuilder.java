/*
 * Builder for string caches; unlike the generic builders, build() returns a non-generic
 * FDLStringCache, created by the bound factor's newDPStringCache from this builder's inherited
 * settings.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLStringCache;

/**
 * String类型的FDLCache
 */
public class FDLStringCacheBuilder extends AbstractFDLCacheBuilder {
    protected FDLStringCacheBuilder(FDLCacheFactor factor) {
        super(factor);
    }

    public static FDLStringCacheBuilder newBuilder(FDLCacheFactor factor) {
        return new FDLStringCacheBuilder(factor);
    }

    public FDLStringCache build() {
        return factor.newDPStringCache(this);
    }
}
