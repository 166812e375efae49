/*
 * Builder for set caches; build() passes this builder, with its inherited settings, to the bound
 * factor's newDPSetCache, which chooses the implementation.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLSetCache;

public class FDLSetCacheBuilder extends AbstractFDLCacheBuilder {
    protected FDLSetCacheBuilder(FDLCacheFactor factor) {
        super(factor);
    }

    public static FDLSetCacheBuilder newBuilder(FDLCacheFactor factor) {
        return new FDLSetCacheBuilder(factor);
    }

    public <V> FDLSetCache<V> build() {
        return factor.newDPSetCache(this);
    }
}
