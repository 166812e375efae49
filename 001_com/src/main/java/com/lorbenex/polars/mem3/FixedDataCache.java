/*
 * A Caffeine cache capped by entry count that also tracks the retained memory of its values
 * against a memory ceiling. Each value is wrapped with its size measured once. An identity map
 * counts how many entries point at the same value object, so memSize grows only on the first
 * reference and shrinks only when the removal listener drops the last one. Before each insert,
 * store makes room by invalidating ever larger batches of the coldest entries. Idle entries also
 * expire after a day, and optional counters feed a leak warning.
 */
package com.lorbenex.polars.mem3;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.utils.Ids;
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

@ThreadSafe
public class FixedDataCache<K, V extends KnownSize> implements MemArea, Closeable {
    /**
     * Batch sizes that ensureMem takes in turn from the coldest end, at most seven rounds; if
     * every round runs, up to 2+4+16+64+512+2048+4096 = 6742 entries are invalidated.
     */
    private static final int[] INVALID = new int[]{2, 4, 16, 64, 512, 2048, 4096};
    public static final int MAX_COUNT_INVALID = INVALID.length;

    private static final Logger LOGGER = LoggerFactory.getLogger(FixedDataCache.class);
    private final long maxMemSize;
    private final String cacheName;
    private final boolean checkMemLeak;
    private final long id = Ids.runtimeIncreaseId();
    public Cache<K, KnownSizeWrapper> cache;
    /**
     * Keys are compared by reference, so two equal but distinct value objects are counted
     * separately; all access synchronizes on this map.
     */
    private IdentityHashMap<V, Integer> valueIdentification = new IdentityHashMap();
    private AtomicLong memSize = new AtomicLong(0L);
    private Policy.Eviction<K, KnownSizeWrapper> eviction;
    /**
     * These four counters are updated only when checkMemLeak is set, and their values appear in
     * the leak warning.
     */
    private LongAdder releasedMemSummary = new LongAdder();
    private LongAdder reportedMemSummary = new LongAdder();
    private AtomicLong putCount = new AtomicLong();
    private AtomicLong releaseCount = new AtomicLong();

    public FixedDataCache(String cacheName, long maxMemSize, int maxCacheSize) {
        this(cacheName, maxMemSize, maxCacheSize, true);
    }

    public FixedDataCache(String cacheName, long maxMemSize, int maxCacheSize, boolean checkMemLeak) {
        this.checkMemLeak = checkMemLeak;
        // The listener runs on the calling thread, so memSize drops before invalidate returns.
        // It also fires when put replaces a key.
        this.cache = Caffeine.newBuilder().maximumSize((long) maxCacheSize).removalListener((K k, KnownSizeWrapper v, RemovalCause c) -> {
            if (v != null) {
                if (checkMemLeak) {
                    this.releaseCount.incrementAndGet();
                }

                synchronized (this.valueIdentification) {
                    V innerValue = v.getKnownSize();
                    // A count of 1 means this entry held the last reference. For example, one
                    // value stored under keys A and B has count 2 and adds its size once; removing
                    // A leaves 1, and removing B subtracts the size.
                    if (this.valueIdentification.get(innerValue) == 1) {
                        this.valueIdentification.remove(innerValue);
                        long size = v.getRetainedSize();
                        this.memSize.addAndGet(-size);
                        if (checkMemLeak) {
                            this.releasedMemSummary.add(size);
                        }
                    } else {
                        int count = this.valueIdentification.get(innerValue) - 1;
                        this.valueIdentification.put(innerValue, count);
                    }

                }
            }
        }).expireAfterAccess(1L, TimeUnit.DAYS).executor(Runnable::run).build();
        // Setting maximumSize makes Caffeine expose a size-based eviction policy, which ensureMem
        // needs for coldest(); construction fails without it.
        Optional<Policy.Eviction<K, KnownSizeWrapper>> optionalEviction = this.cache.policy().eviction();
        if (optionalEviction.isPresent()) {
            this.eviction = optionalEviction.get();
            this.maxMemSize = maxMemSize;
            this.cacheName = cacheName;
        } else {
            throw new RuntimeException("Fixed cache can't get eviction policy");
        }
    }

    public Optional<V> get(K key) {
        //未命中时wrapper为null，此时无需计算数据大小
        FixedDataCache<K, V>.KnownSizeWrapper wrapper = this.cache.getIfPresent(key);
        // A hit holding a null value also yields an empty Optional.
        return wrapper != null ? Optional.ofNullable(wrapper.getKnownSize()) : Optional.empty();
    }

    public String areaName() {
        return this.cacheName;
    }

    public boolean memAvailable() {
        return this.memSize.get() < this.maxMemSize;
    }

    public boolean memAvailable(long size) {
        // The test is strict: with maxMemSize 100, memSize 60 and size 40, the sum is 100, which
        // is not below 100, so the result is false.
        return this.memSize.get() + size < this.maxMemSize;
    }

    /**
     * Stores are serialized, and the value is registered before put. If put replaces a key that
     * already holds the same value object, the count goes from 1 to 2 first, so the removal
     * listener for the old entry only lowers it back to 1 and the size is not subtracted.
     */
    public synchronized void store(K key, V data) {
        if (this.checkMemLeak) {
            this.putCount.incrementAndGet();
        }
        // Protected hook run before wrapping; the base version calls getRetainedSize and discards
        // the result.
        this.oversize(data);
        KnownSizeWrapper sizeWrapper = create(data);
        this.ensureMem(sizeWrapper.getRetainedSize());
        this.registerValue(sizeWrapper);
        this.cache.put(key, sizeWrapper);
    }

    private void registerValue(KnownSizeWrapper sizeWrapper) {
        synchronized (this.valueIdentification) {
            V data = sizeWrapper.knownSize;
            // Only the first reference to a value object adds its size to memSize.
            if (!this.valueIdentification.containsKey(data)) {
                long size = sizeWrapper.getRetainedSize();
                this.memSize.addAndGet(size);
                if (this.checkMemLeak) {
                    this.reportedMemSummary.add(size);
                }

                this.valueIdentification.put(data, 1);
            } else {
                Integer count = this.valueIdentification.get(data) + 1;
                this.valueIdentification.put(data, count);
            }

        }
    }

    /**
     * Eviction starts only once (current + size) / max reaches 1.2, and then stops as soon as
     * current + size < max. With max 100 and current 90, a value of 20 gives 1.1, so nothing is
     * evicted and memSize reaches 110. A value of 40 gives 1.3, so batches are evicted until
     * current falls below 60.
     */
    private void ensureMem(long valueSize) {
        if (!memSafe(valueSize)) {
            int count = 0;

            while (count < INVALID.length) {
                Map<K, KnownSizeWrapper> coldest = this.eviction.coldest(INVALID[count++]);
                // An empty batch means the cache holds no more entries to evict.
                if (coldest.isEmpty()) {
                    break;
                }

                coldest.keySet().forEach((k) -> {
                    this.cache.invalidate(k);
                });
                // Removal listeners run on this thread, so memSize is already lowered at the
                // check.
                if (this.memAvailable(valueSize)) {
                    break;
                }
            }

            // The warning is logged only when all seven rounds were attempted and there is still
            // not enough room.
            if (this.checkMemLeak && !this.memAvailable(valueSize) && count == INVALID.length) {
                LOGGER.warn("Fix cache:[{}] memory may be leaking!current mem:{},max mem:{},reported mem:{},released mem:{}.cached estimated count:{},put count:{},release count:{}", new Object[]{this.cacheName, this.getCurrentMemSize(), this.getMaxMemCapacity(), this.getReportedMemSummary().longValue(), this.getReleasedMemSummary().longValue(), this.estimateCount(), this.getPutCount().longValue(), this.getReleaseCount().longValue()});
            }

        }
    }

    protected void oversize(V data) {
        data.getRetainedSize();
    }

    public LongAdder getReleasedMemSummary() {
        return this.releasedMemSummary;
    }

    public LongAdder getReportedMemSummary() {
        return this.reportedMemSummary;
    }

    public AtomicLong getPutCount() {
        return this.putCount;
    }

    public AtomicLong getReleaseCount() {
        return this.releaseCount;
    }

    public long estimateCount() {
        return this.cache.estimatedSize();
    }

    public MemArea getSource() {
        throw new UnsupportedOperationException();
    }

    public long getId() {
        return this.id;
    }

    /**
     * The applied memory is reported as the whole ceiling, since this cache takes no grants from a
     * parent.
     */
    public long getCurrentAppliedMem() {
        return this.maxMemSize;
    }

    public void release() {
    }

    /**
     * memSize falls as the removal listeners run, before return.
     */
    public void spill() {
        this.cache.invalidateAll();
    }

    public long getMaxMemCapacity() {
        return this.maxMemSize;
    }

    public long getCurrentMemSize() {
        return this.memSize.get();
    }

    public void invalid() {
        throw new UnsupportedOperationException();
    }

    public boolean supportSpill() {
        return true;
    }

    public boolean memSafe(long size) {
        // The 1.2 ratio allows memSize to run up to 20% over the ceiling; with a zero ceiling the
        // division gives infinity or NaN, so the check is always false.
        return (double) (this.getCurrentMemSize() + size) / (double) this.getMaxMemCapacity() < 1.2D;
    }

    public boolean memSafe() {
        return (double) this.getCurrentMemSize() / (double) this.getMaxMemCapacity() < 1.2D;
    }

    public void close() throws IOException {
    }

    private FixedDataCache<K, V>.KnownSizeWrapper create(V value) {
        return new KnownSizeWrapper(value);
    }

    public long deltaAppliedMem(long deltaMem) {
        throw new UnsupportedOperationException();
    }

    /**
     * An inner class, so that it shares V. The size is captured once, so the same figure is added
     * when the value is registered and subtracted when it is removed, even if the value's retained
     * size changes in between.
     */
    private class KnownSizeWrapper implements KnownSize {
        private final V knownSize;
        private final long size;

        public KnownSizeWrapper(V knownSize) {
            this.knownSize = knownSize;
            this.size = knownSize.getRetainedSize();
        }

        public long getRetainedSize() {
            return this.size;
        }

        public V getKnownSize() {
            return this.knownSize;
        }
    }
}
