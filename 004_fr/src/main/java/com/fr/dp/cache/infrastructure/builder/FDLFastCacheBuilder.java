/*
 * Builder for the fast key-value cache, whose build() calls the factor's newDPFastCache. It can
 * also derive two plain FDLCacheBuilder instances from its own settings: one for entries with the
 * same name and types, and one for per-key versions whose value type is Long.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

/**
 * Fast版构造器
 *   提供getEntityBuilder方法，从快速版本Builder转换成普通版本Builder
 */
public class FDLFastCacheBuilder extends AbstractFDLCacheBuilder {

    protected FDLFastCacheBuilder(FDLCacheFactor factor) {
        super(factor);
    }

    public static FDLFastCacheBuilder newBuilder(FDLCacheFactor factor) {
        return new FDLFastCacheBuilder(factor);
    }

    /**
     * Copies only the name and the key and value types; maximum size and expiry on the new builder
     * stay at -1, meaning unset.
     */
    public FDLCacheBuilder getEntityBuilder() {
        FDLCacheBuilder cacheBuilder = FDLCacheBuilder.newBuilder(this.factor);
        cacheBuilder.name(this.getName());
        cacheBuilder.keyTypeReference(this.getKeyTypeReference());
        cacheBuilder.valueTypeReference(this.getValueTypeReference());
        return cacheBuilder;
    }

    public FDLCacheBuilder getVersionBuilder() {
        FDLCacheBuilder cacheBuilder = FDLCacheBuilder.newBuilder(this.factor);
        // The name is suffixed, so "users" gives "users_Version" and a null name gives
        // "null_Version" through string concatenation.
        cacheBuilder.name(this.getName() + "_Version");
        cacheBuilder.keyTypeReference(this.getKeyTypeReference());
        cacheBuilder.valueTypeReference(new TypeReference<Long>() {
        });
        return cacheBuilder;
    }

    public <K, V> FDLCache<K, V> build() {
        return factor.newDPFastCache(this);
    }
}
