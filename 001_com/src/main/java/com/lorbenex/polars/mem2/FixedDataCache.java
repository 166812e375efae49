/*
 * Caches values under keys and keeps a running memory total, counting each distinct value object
 * once however many keys hold it. store freezes the value's size, evicts the coldest entries if
 * the new total would be too high, registers the value's identity and then puts it into Caffeine.
 * Every removal (invalidation, replacement, size cap or expiry) reaches the removal listener. The
 * listener lowers the identity count and subtracts the size when the last reference goes. Both
 * sides update memSize and valueIdentification while holding the valueIdentification lock.
 */
package com.lorbenex.polars.mem2;

import com.lorbenex.polars.spi.data.KnownSize;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Policy;
import com.github.benmanes.caffeine.cache.RemovalCause;

import java.io.Closeable;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聚劢数据缓存
 * 内存受控，超标数据填充后，会自动逐出最早未访问数据
 */
@ThreadSafe
public class FixedDataCache<K, V extends KnownSize> implements MemArea, Closeable {

    /**
     * Batch sizes for successive eviction rounds in ensureMem; round i asks for the INVALID[i]
     * coldest entries, so the seven rounds can drop at most 6742 entries.
     */
    private static final int[] INVALID = new int[]{
            2, 4, 16, 64, 512, 2048, 4096
    };
    public static final int MAX_COUNT_INVALID = INVALID.length;

    private static final Logger LOGGER = LoggerFactory.getLogger(FixedDataCache.class);

    private final long maxMemSize;

    private final String cacheName;

    private final boolean checkMemLeak;

    public Cache<K, KnownSizeWrapper> cache;

    /**
     * Reference count for each value object, compared by identity rather than equals: how many
     * cache entries currently hold that exact object.
     */
    private IdentityHashMap<V, Integer> valueIdentification = new IdentityHashMap<>();

    //按identity去重后的内存占用
    private AtomicLong memSize = new AtomicLong(0);

    private Policy.Eviction<K, KnownSizeWrapper> eviction;

    /**
     * These totals, and the counters below, change only when checkMemLeak is set; they feed the
     * leak warning.
     */
    private LongAdder releasedMemSummary= new LongAdder();

    private LongAdder reportedMemSummary= new LongAdder();

    private AtomicLong putCount= new AtomicLong();

    private AtomicLong releaseCount= new AtomicLong();

    public FixedDataCache(String cacheName, long maxMemSize, int maxCacheSize) {
        this(cacheName, maxMemSize, maxCacheSize, true);
    }

    public FixedDataCache(String cacheName, long maxMemSize, int maxCacheSize, boolean checkMemLeak) {
        this.checkMemLeak = checkMemLeak;
        // The removal listener runs on the calling thread, so memSize drops inside an
        // invalidate, not some time after it.
        this.cache = Caffeine.newBuilder()
                .maximumSize(maxCacheSize)
                // 内存清理由 store( ) 显式控制
                .removalListener((K key, KnownSizeWrapper value, RemovalCause cause) -> {
                    if (value != null) {
                        if (checkMemLeak) {
                            releaseCount.incrementAndGet();
                        }
                        synchronized (valueIdentification) {
                            V innerValue = value.getKnownSize();
                            Integer identity = valueIdentification.get(innerValue);
                            // This is the last reference, so the frozen size is subtracted and a
                            // shared object is released only once. Example: one object under keys
                            // A and B has count 2; removing A leaves count 1 and memSize
                            // unchanged, and removing B then subtracts its size.
                            if (identity == 1) {
                                valueIdentification.remove(innerValue);
                                long size = value.getRetainedSize();
                                memSize.addAndGet(-size);
                                if (checkMemLeak) {
                                    this.releasedMemSummary.add(size);
                                }
                            } else {
                                int count = valueIdentification.get(innerValue) - 1;
                                valueIdentification.put(innerValue, count);
                            }
                        }
                    }
                }).expireAfterAccess(1, TimeUnit.DAYS)
                //在调用线程执行逐出回调
                .executor(Runnable::run)
                .build();
        // Setting maximumSize makes Caffeine expose a size-based eviction policy, whose coldest()
        // ensureMem uses to pick victims.
        Optional<Policy.Eviction<K, KnownSizeWrapper>> optionalEviction = this.cache.policy().eviction();
        if (optionalEviction.isPresent()) {
            this.eviction = optionalEviction.get();
            this.maxMemSize = maxMemSize;
            this.cacheName = cacheName;
        } else {
            throw new RuntimeException("Fixed cache can't get eviction policy");
        }
    }

    /**
     * 从cache中获取近期放入的数据
     *
     * @param key 缓存数据key
     * @return 缓存的数据
     */
    public Optional<V> get(K key) {
        // A missing or expired key gives empty; a hit counts as an access for the one-day expiry
        // timer.
        KnownSizeWrapper ifPresent = this.cache.getIfPresent(key);
        if (ifPresent != null) {
            return Optional.ofNullable(ifPresent.getKnownSize());
        }
        return Optional.empty();
    }

    /**
     * mem area的名称
     * @return
     */
    @Override
    public String areaName() {
        return this.cacheName;
    }

    /**
     * 当前内存是否有容量
     * @return
     */
    @Override
    public boolean memAvailable() {
        // The comparison is strict, so a cache at exactly maxMemSize counts as full.
        return this.memSize.get() < this.maxMemSize;
    }

    public boolean memAvailable(long size) {
        return this.memSize.get() + size < this.maxMemSize;
    }


    /**
     * 存入数据，内存不足时逐出最早未访问的数据
     *
     * @param key
     * @param data
     */
    public synchronized void store(K key, V data) {
        if (checkMemLeak) {
            putCount.incrementAndGet();
        }
        oversize(data);
        //记录当前数据的大小
        KnownSizeWrapper sizeWrapper = create(data);
        //写前校验缓存内存是否超规
        ensureMem(sizeWrapper.getRetainedSize());
        //登记字段值内存使用情况
        registerValue(sizeWrapper);
        // If the key already holds a value, Caffeine replaces it and the listener releases the old
        // wrapper after registerValue has run. Re-storing the same object under its own key moves
        // its count from 1 to 2 and back to 1, leaving memSize unchanged.
        cache.put(key, sizeWrapper);
    }

    /**
     * Adds the size to memSize only for the first key that holds this exact object; later keys
     * only raise the count.
     */
    private void registerValue(KnownSizeWrapper sizeWrapper) {
        synchronized (valueIdentification) {
            V data = sizeWrapper.knownSize;
            if (!valueIdentification.containsKey(data)) {
                long size = sizeWrapper.getRetainedSize();
                //记录插入数据占用内存量
                memSize.addAndGet(size);
                if (checkMemLeak) {
                    reportedMemSummary.add(size);
                }
                valueIdentification.put(data, 1);
            } else {
                Integer count = valueIdentification.get(data) + 1;
                valueIdentification.put(data, count);
            }
        }
    }

    /**
     * 必要的情况下，对存在的数据进行逐出
     * @param valueSize 待存入的data大小
     */
    private void ensureMem(long valueSize) {
        // Eviction starts only when the total with the new value reaches 120% of maxMemSize, but
        // once started it runs until the total falls below 100%. With max 1000: current 1000 plus
        // 150 gives 1.15, so nothing is evicted and usage ends at 1150. Current 1100 plus 150
        // gives 1.25, so rounds run until current plus 150 is under 1000.
        if (!memSafe(valueSize)) {
            //逐出最早用过的
            int count = 0;
            do {
                // count is tested against MAX_COUNT_INVALID before the next read, so the index
                // stays within 0 to 6. Each round takes a snapshot of the coldest entries and
                // invalidates them one at a time.
                Map<K, KnownSizeWrapper> coldest = this.eviction.coldest(INVALID[count++]);
                // Nothing is left to evict; count is below the maximum here, so no warning
                // follows.
                if (coldest.isEmpty()) {
                    break;
                }
                coldest.keySet().forEach(k -> cache.invalidate(k));
                // memSize is lowered by the listener inside invalidate, so the next check already
                // sees the released size.
            } while (!memAvailable(valueSize) && count < MAX_COUNT_INVALID);
            // 发生潜在内存泄露，记录告警
            if (checkMemLeak && !memAvailable(valueSize) && count == MAX_COUNT_INVALID) {
                // Reached only when leak tracking is on, all seven rounds ran, and there is still
                // not enough room.
                LOGGER.warn("Fix cache:[{}] memory may be leaking!current mem:{},max mem:{},reported mem:{},released mem:{}." +
                                "cached estimated count:{},put count:{},release count:{}",
                        this.cacheName,
                        getCurrentMemSize(),
                        getMaxMemCapacity(),
                        getReportedMemSummary().longValue(),
                        getReleasedMemSummary().longValue(),
                        estimateCount(),
                        getPutCount().longValue(),
                        getReleaseCount().longValue()
                );
            }
        }
    }



    /**
     * 超限检查，目前仅读取数据大小
     *
     * @param data
     */
    protected void oversize(V data) {
        data.getRetainedSize();
    }

    public LongAdder getReleasedMemSummary() {
        return releasedMemSummary;
    }

    public LongAdder getReportedMemSummary() {
        return reportedMemSummary;
    }

    public AtomicLong getPutCount() {
        return putCount;
    }

    public AtomicLong getReleaseCount() {
        return releaseCount;
    }

    public long estimateCount() {
        return this.cache.estimatedSize();
    }

    @Override
    public void spill() {
        // Each invalidated entry goes through the removal listener, which lowers memSize.
        this.cache.invalidateAll();
    }

    @Override
    public long getMaxMemCapacity() {
        return this.maxMemSize;
    }

    @Override
    public long getCurrentMemSize() {
        return this.memSize.get();
    }

    @Override
    public boolean supportSpill() {
        return true;
    }

    /**
     * 不支持
     */
    @Override
    public void resetMem() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long deltaReportMem(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long releaseMem(Object obj) {
        throw new UnsupportedOperationException();
    }


    /**
     * cache的内存占比是否低于阈值
     *
     * @return
     */
    @Override
    public boolean memSafe() {
        return ((double) getCurrentMemSize()) / getMaxMemCapacity() < 1.2;
    }

    public boolean memSafe(long size) {
        return ((double) (getCurrentMemSize() + size)) / getMaxMemCapacity() < 1.2;
    }

    @Override
    public void close() throws IOException {

    }

    /**
     * Freezes the value's retained size when it is wrapped, so later growth or shrinking of the
     * value does not change the amounts that are added and subtracted.
     */
    private class KnownSizeWrapper implements KnownSize {
        private final V knownSize;


        private final long size;

        public KnownSizeWrapper(V knownSize) {
            this.knownSize = knownSize;
            this.size = knownSize.getRetainedSize();
        }

        @Override
        public long getRetainedSize() {
            return size;
        }


        /**
         * @return cache中value
         */
        public V getKnownSize() {
            return knownSize;
        }
    }

    private KnownSizeWrapper create(V data) {
        return new KnownSizeWrapper(data);
    }
}
