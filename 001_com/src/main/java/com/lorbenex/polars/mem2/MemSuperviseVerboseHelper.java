package com.lorbenex.polars.mem2;

import com.lorbenex.polars.report.common.base.Preconditions;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mem helper
 * <p>
 * checks that an object is tracked by one thread only
 * and warns when estimating the size of an object takes too long
 */
public class MemSuperviseVerboseHelper extends MemSuperviseHelper {
    private static final long WARNING_INTERVAL = 1000L;

    private static final Logger LOGGER = LoggerFactory.getLogger(FixedDataCache.class);

    /**
     * track objs
     * Long2LongMap for performance
     */
    protected Long2LongMap lastSizes;

    /**
     * 内存没有释放前，同一个对象 estimate 不能同时交错执行
     * 对象加锁
     */
    private ConcurrentMap<Long, Thread> guard;

    private MemSuperviseVerboseHelper() {
        this.guard = new ConcurrentHashMap<>();
        this.lastSizes = new Long2LongOpenHashMap();
    }

    /**
     * Hides the parent's static create. MemHelper.getDefault calls MemSuperviseHelper.create, so
     * it does not build this class.
     */
    protected static MemSuperviseVerboseHelper create() {
        return new MemSuperviseVerboseHelper();
    }

    /**
     * remove the context about mem of object
     *
     * @param obj mem obj
     */
    @Override
    public synchronized long removeLatestSize(Object obj) {
        long identityHashCode = getIdentityHashCode(obj);
        Thread currentThread = Thread.currentThread();
        // Requires the calling thread to own the guard entry, which is removed only when the
        // thread matches.
        Preconditions.checkState(this.guard.remove(identityHashCode, currentThread));

        // No containsKey check here. An untracked key returns the map's default return value,
        // which is 0 unless changed.
        return this.lastSizes.remove(identityHashCode);
    }

    @Override
    protected long sizeOf(Object obj) {
        // Times the parent's estimate. Over 1000 ms logs a warning with the object's class.
        long start = System.currentTimeMillis();
        long result = super.sizeOf(obj);
        long interval = System.currentTimeMillis() - start;
        if (interval > WARNING_INTERVAL) {
            LOGGER.warn("overhead of estimation {} object over limit,cost:{} ms",
                    obj != null ? obj.getClass() : "null",
                    interval);
        }
        return result;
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
        Thread currentThread = Thread.currentThread();

        // Claims the object for this thread. Another thread sizing it before release fails the
        // check below.
        Thread old = this.guard.putIfAbsent(identityHashCode, currentThread);

        Preconditions.checkArgument(old == null || currentThread == old);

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

}
