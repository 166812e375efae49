package com.lorbenex.polars.mem2;

import com.lorbenex.polars.mem.model.SizeOfEngine;
import com.lorbenex.polars.mem.model.SizeOfEngineFactory;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.MemIdProvider;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import javax.annotation.concurrent.ThreadSafe;

/**
 * mem helper
 *
 * tracks the latest size of each object in {@link #lastSizes}
 * and reports the delta size through {@link #deltaSize(Object)}
 */
@ThreadSafe
public class MemSuperviseHelper implements MemHelper {
    private static final long WARNING_INTERVAL = 1000L;

    /**
     * Read from the factory once at class initialization. Reassigning
     * SizeOfEngineFactory.defaultEngine later does not change it.
     */
    public static SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();

    /**
     * track objs
     * Long2LongMap for performance
     */
    protected Long2LongMap lastSizes;

    protected MemSuperviseHelper() {
        this.lastSizes = new Long2LongOpenHashMap();
    }

    protected static MemSuperviseHelper create() {
        return new MemSuperviseHelper();
    }

    /**
     * Returns the id of a {@link MemIdProvider}; otherwise
     * the same hash code for the given object as
     * would be returned by the default method hashCode(),
     * whether or not the given object's class overrides
     * hashCode().
     * The hash code for the null reference is zero.
     *
     * @param obj object for which the hashCode is to be calculated
     * @return the hashCode
     * @see Object#hashCode()
     */
    public static long getIdentityHashCode(Object obj) {
        if (obj instanceof MemIdProvider) {
            return ((MemIdProvider) obj).getId();
        } else {
            return System.identityHashCode(obj);
        }
    }

    /**
     * remove the context about mem of object
     *
     * @param obj mem obj
     */
    @Override
    public synchronized long removeLatestSize(Object obj) {
        long identityHashCode = getIdentityHashCode(obj);
        if (this.lastSizes.containsKey(identityHashCode)) {
            return this.lastSizes.remove(identityHashCode);
        }
        return 0l;
    }

    /**
     * compare to the latest mem,get delta size
     * generic value need compute the mem with basic unit
     *
     * @param obj mem obj
     * @return the increase or decrease of obj
     */
    @Override
    public synchronized long deltaSize(Object obj) {
        long identityHashCode = getIdentityHashCode(obj);
        if (this.lastSizes.containsKey(identityHashCode)) {
            long current = sizeOf(obj);
            long last = lastSizes.get(identityHashCode);
            this.lastSizes.replace(identityHashCode, current);
            return current - last;
        } else {
            long current = sizeOf(obj);
            this.lastSizes.put(identityHashCode, current);
            return current;
        }
    }

    /**
     * KnownSize objects report their own size and skip the engine.
     */
    protected long sizeOf(Object obj) {
        // 已知大小的对象直接读取
        if (obj instanceof KnownSize) {
            return ((KnownSize) obj).getRetainedSize();
        }
        return sizeOfEngine.sizeOf(obj);
    }
}
