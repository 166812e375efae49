/*
 * Caches loaded values per key, with a cap on the number of entries and expiry after a period
 * without access. get first tries the cache without locking. On a miss it takes the lock that
 * BucketReentrantLock returns for the key, looks again, and only then calls the caller's loader.
 * delete takes the lock for the key in the same way before invalidating. An empty loader result is
 * never stored.
 */
package com.lorbenex.polars.ubs.store.common;

import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 分块文件信息的缓存
 * 带有容量上限和访问过期时间，按key分桶加锁加载
 *
 */
public final class ChunkFileSizeCache<K,T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChunkFileSizeCache.class);

    /**
     * 4096 * 16 = 65536 entries.
     */
    public static final long DEFAULT_SIZE = 4096L * 16;

    public static final int DEFAULT_BUCKET_SIZE = 256;

    public static final Duration DEFAULT_TTI = Duration.ofMinutes(5L);

    private final Cache<K,T> cache;

    private final BucketReentrantLock bucketReentrantLock;

    public ChunkFileSizeCache(long maximumSize, int bucketSize,  Duration expireAfterAccess) {
        //创建缓存，带上最大上限
        cache = CacheBuilder.newBuilder()
                //访问过期时间
                .expireAfterAccess(expireAfterAccess)
                //缓存总量上限
                .maximumSize(maximumSize).build();
        //创建分桶锁，用于控制加载过程
        bucketReentrantLock = new BucketReentrantLock(bucketSize);
    }

    /**
     * 尝试通过ID获取结果,当ID不存在的时候，就会调用匿名函数用于创建
     * @param key 对应的ID
     * @param function 缓存中不存在时用于加载的函数
     * @return 缓存或加载得到的值，加载结果为空时返回空
     */
    public Optional<T> get(K key, Function<K,Optional<T>> function) {
        //尝试从缓存中获取
        T value = cache.getIfPresent(key);
        // Fast path: a hit returns without touching any lock.
        if (value == null) {
            //获取分桶锁,保障加载过程中的一致性
            Lock lock =  bucketReentrantLock.getLock(key);
            lock.lock();
            try{
                //其他线程可能已经加载，所以需要再次获取
                value = cache.getIfPresent(key);
                if (value != null){
                    return Optional.of(value);
                }
                Optional<T> underValue = function.apply(key);
                //加载不到时直接返回空
                if (!underValue.isPresent()){
                    return Optional.empty();
                }
                //将加载结果放入缓存当中
                value = underValue.get();
                cache.put(key, value);
            } finally {
                //释放分桶锁
                lock.unlock();
            }

        }
        return Optional.of(value);
    }

    public void delete(K key) {
        // Uses the same getLock(key) call that get uses around loading, so this invalidation does
        // not run in the middle of a load guarded by that lock.
        Lock lock = bucketReentrantLock.getLock(key);
        lock.lock();
        try {
            cache.invalidate(key);
        } finally {
            lock.unlock();
        }
    }
}
