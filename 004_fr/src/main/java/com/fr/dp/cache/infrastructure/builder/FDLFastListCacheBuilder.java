/*
 * List builder subclass that only changes build() to call the factor's newDPFastListCache instead
 * of newDPListCache; all settings come from the inherited list builder.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLListCache;

/**
 * 针对List类型的fast模型
 *   仅用于区分普通ListCache与FastListCache
 */
public class FDLFastListCacheBuilder extends FDLListCacheBuilder {
    protected FDLFastListCacheBuilder(FDLCacheFactor factor) {
        super(factor);
    }

    public static FDLFastListCacheBuilder newBuilder(FDLCacheFactor factor) {
        return new FDLFastListCacheBuilder(factor);
    }

    @Override
    public <V> FDLListCache<V> build() {
        return factor.newDPFastListCache(this);
    }
}
