/*
 * Spring component registered only when ClusterLoadCondition holds; it turns each kind of builder
 * into a Redis-backed cache implementation. Every method first gives a builder with an empty name
 * a generated one made of a type prefix and a random UUID. It writes that name back into the
 * builder, then hands the builder to the implementation's constructor. Unlike the standalone
 * factory, the fast cache and fast list cache get implementations of their own here.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.entities.FDLStringCache;
import com.fr.dp.cache.infrastructure.RedisCacheImpl;
import com.fr.dp.cache.infrastructure.RedisFastCacheImpl;
import com.fr.dp.cache.infrastructure.RedisFastListCacheImpl;
import com.fr.dp.cache.infrastructure.RedisListCacheImpl;
import com.fr.dp.cache.infrastructure.RedisSetCacheImpl;
import com.fr.dp.cache.infrastructure.RedisStringCacheImpl;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.UUID;

@Component
@Conditional(ClusterLoadCondition.class)
public class ClusterFDLCacheFactor implements FDLCacheFactor {

    @Override
    public <K, V> FDLCache<K, V> newDPCache(FDLCacheBuilder builder) {
        // The generated name, such as RedisCache_ followed by a 36-character UUID, is stored in
        // the builder so the implementation reads it from there, and two unnamed caches never
        // receive the same name in practice.
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("RedisCache_" + UUID.randomUUID());
        }
        return new RedisCacheImpl<>(builder);
    }

    @Override
    public <K, V> FDLCache<K, V> newDPFastCache(FDLFastCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("RedisFastCache_" + UUID.randomUUID());
        }
        return new RedisFastCacheImpl<>(builder);
    }

    @Override
    public <V> FDLListCache<V> newDPListCache(FDLListCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("RedisListCache_" + UUID.randomUUID());
        }
        return new RedisListCacheImpl<>(builder);
    }

    /**
     * Accepts any list builder, including FDLFastListCacheBuilder, whose build() lands here rather
     * than in newDPListCache.
     */
    @Override
    public <E> FDLListCache<E> newDPFastListCache(FDLListCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("RedisFastListCache_" + UUID.randomUUID());
        }
        return new RedisFastListCacheImpl<>(builder);
    }

    @Override
    public <V> FDLSetCache<V> newDPSetCache(FDLSetCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("RedisSetCache_" + UUID.randomUUID());
        }
        return new RedisSetCacheImpl<>(builder);
    }

    @Override
    public FDLStringCache newDPStringCache(FDLStringCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("RedisStringCache_" + UUID.randomUUID());
        }
        return new RedisStringCacheImpl(builder);
    }
}
