/*
 * Represents lengths in raw fu, where one inch is 3,657,600 fu (400 × 127 × 72, the divisor used
 * by UNIT's pixel conversions). Instances are shared. getCache returns preset constants for the
 * two default sizes and zero, and sends every other value through a local memo cache. That cache
 * loads misses from a concurrent map filled under a lock, so all callers asking for one value get
 * one instance.
 */
package com.fr.stable.unit;

import com.fr.stable.collections.concurrent.map.LongConcurrentHashMap;
import com.fr.stable.collections.concurrent.map.LongMap;
import com.fr.stable.memo.LocalLongMemoCache;

import java.math.BigDecimal;
import java.util.concurrent.locks.ReentrantLock;

public class FU extends UNIT {

    public static final long DEFAULT_WIDTH = 2743200L;
    public static final long DEFAULT_HEIGHT = 723900L;
    public static final FU DEFAULT_WIDTH_FU = new FU(DEFAULT_WIDTH);
    public static final FU DEFAULT_HEIGHT_FU = new FU(DEFAULT_HEIGHT);
    /**
     * The memo cache loads misses through getCache0, which fills the shared map.
     */
    private static final LocalLongMemoCache<FU> FU_LOCAL_CACHE = new LocalLongMemoCache<>(FU::getCache0);
    private static LongMap<FU> cache = new LongConcurrentHashMap(16);
    private static ReentrantLock lock = new ReentrantLock();

    public long getLen() {
        return this.toFU();
    }

    public static FU getInstance(long fuv) {
        return getCache(fuv);
    }

    public static FU valueOfPix(int value, int dpi) {
        // The multiplication is done in long before the single division, so truncation happens
        // once. For example, 96 px at 96 dpi gives 3,657,600 fu, one inch. A dpi of zero throws
        // ArithmeticException.
        return getCache(value * 72L * 127L * 400L / dpi);
    }

    private static FU getCache(long fuv) {
        if (fuv == DEFAULT_WIDTH) {
            return DEFAULT_WIDTH_FU;
        } else if (fuv == DEFAULT_HEIGHT) {
            return DEFAULT_HEIGHT_FU;
        } else if (fuv == 0) {
            return ZERO;
        }
        return FU_LOCAL_CACHE.get(fuv);
    }

    /**
     * Empties only the shared map. FU_LOCAL_CACHE and the preset constants are left untouched.
     */
    public static void clear() {
        cache.clear();
    }

    private static FU getCache0(long value) {
        // Double-checked lookup: a lock-free read first, then a second read under the lock, so two
        // threads that miss on the same value store only one instance.
        FU ret = cache.get(value);
        if (ret == null) {
            lock.lock();
            try {
                ret = cache.get(value);
                if (ret == null) {
                    ret = new FU(value);
                    cache.put(value, ret);
                }
            } finally {
                lock.unlock();
            }
        }
        return ret;
    }


    protected FU(long value) {
        super(value);
    }


    @Override
    public boolean equals(Object obj) {

        // An FU never equals a PT or another UNIT subclass holding the same fu, even though
        // UNIT.equals alone would accept it.
        return (obj instanceof FU) && super.equals(obj);
    }

    @Override
    protected long getMoreFUScale() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected BigDecimal getScaleNumber() {
        throw new UnsupportedOperationException();
    }
}
