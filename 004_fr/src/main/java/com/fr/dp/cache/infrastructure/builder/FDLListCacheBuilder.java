/*
 * Builder for list caches: newBuilder binds it to a factor, and build() passes it to that factor's
 * newDPListCache; FDLFastListCacheBuilder overrides build() to take the fast path.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLListCache;

public class FDLListCacheBuilder extends AbstractFDLCacheBuilder {
    protected FDLListCacheBuilder(FDLCacheFactor factor) {
        super(factor);
    }

    public static FDLListCacheBuilder newBuilder(FDLCacheFactor factor) {
        return new FDLListCacheBuilder(factor);
    }

    public <V> FDLListCache<V> build() {
        return factor.newDPListCache(this);
    }
}
