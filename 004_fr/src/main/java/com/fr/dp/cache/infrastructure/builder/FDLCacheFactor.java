/*
 * Contract that turns each kind of builder into a cache, with one creation method per cache kind,
 * each called from the matching builder's build(). The fast list method takes the plain list
 * builder type, so FDLFastListCacheBuilder passes itself through that parameter.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.entities.FDLStringCache;

/**
 * 有两个内置的实现：StandardFDLCacheFactor和ClusterFDLCacheFactor
 */
public interface FDLCacheFactor {

    <K, V> FDLCache<K, V> newDPCache(FDLCacheBuilder builder);

    <K, V> FDLCache<K, V> newDPFastCache(FDLFastCacheBuilder builder);

    <V> FDLListCache<V> newDPListCache(FDLListCacheBuilder builder);

    <E> FDLListCache<E> newDPFastListCache(FDLListCacheBuilder builder);

    <V> FDLSetCache<V> newDPSetCache(FDLSetCacheBuilder builder);

    FDLStringCache newDPStringCache(FDLStringCacheBuilder builder);
}
