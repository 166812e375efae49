/*
 * Per-thread MemHelper that turns object sizes into MemManager reports. lastSizes maps an object's
 * identity hash code to the size last reported for it, so each report sends only the change since
 * the previous one, and release gives back exactly what is on record. cachedObjs marks which
 * entries came from cacheReport so they can be released as a group. registerThread must run first
 * on the owning thread, because most methods check that they run on that thread.
 */
package com.lorbenex.polars.mem;

import com.lorbenex.polars.mem.model.SizeOfEngine;
import com.lorbenex.polars.mem.model.SizeOfEngineFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.KnownSize;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemSuperviseHelper implements MemHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemSuperviseHelper.class);

    /**
     * 评估对象Size的超时报警时间，单位毫秒。
     */
    private static final long WARNING_INTERVAL = 1000L;

    /**
     * Shared by every helper; objects that implement KnownSize bypass it.
     */
    public static SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();

    /**
     * Keys are identity hash codes rather than the objects themselves, so the helper holds no
     * reference to what it tracks.
     */
    private Map<Integer, Long> lastSizes = new HashMap<>();

    private Thread currentThread;

    private Set<Integer> cachedObjs = new HashSet<>();

    private MemSuperviseHelper() {
    }


    protected static MemSuperviseHelper create() {
        return new MemSuperviseHelper();
    }


    /**
     * 在本线程要执行的runnable中的第一个加入这个方法。
     * 注册本线程
     */
    @Override
    public void registerThread() {
        currentThread = Thread.currentThread();
        MemManager.registerThread(currentThread);
    }


    /**
     * 上报内存，仅本线程使用。
     *
     * @param delta increment of size
     */
    boolean  report(long delta) {
        return MemManager.report(Thread.currentThread(), delta);
    }


    @Override
    public void register(Object obj) {
        // Registration seeds a zero size, so the next deltaReport sends the object's whole size.
        // Registering an object that is already tracked leaves its recorded size untouched.
        Preconditions.checkState(currentThread == Thread.currentThread());
        if (!lastSizes.containsKey(System.identityHashCode(obj))) {
            lastSizes.put(System.identityHashCode(obj), 0L);
        }
    }

    @Override
    public boolean deltaReport(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());
        // Example: a first report at 1000 bytes sends 1000 and stores it. A later report at 1500
        // sends 500, and one at 1200 then sends -300, which lowers the totals.
        if (lastSizes.containsKey(System.identityHashCode(obj))) {
            long current = sizeOf(obj);
            long last = lastSizes.get(System.identityHashCode(obj));
            lastSizes.replace(System.identityHashCode(obj), current);
            return MemManager.report(Thread.currentThread(), current - last);
        } else {
            long current = sizeOf(obj);
            lastSizes.put(System.identityHashCode(obj), current);
            return MemManager.report(Thread.currentThread(), current);
        }
    }

    @Override
    public boolean deltaReport(Object obj, Consumer<Long> deltaConsumer) {
        Preconditions.checkState(currentThread == Thread.currentThread());
        if (lastSizes.containsKey(System.identityHashCode(obj))) {
            long current = sizeOf(obj);
            long last = lastSizes.get(System.identityHashCode(obj));
            lastSizes.replace(System.identityHashCode(obj), current);
            long delta = current - last;
            // The consumer receives the same delta that is reported, before the report is made.
            deltaConsumer.accept(delta);
            return MemManager.report(Thread.currentThread(), delta);
        } else {
            long current = sizeOf(obj);
            lastSizes.put(System.identityHashCode(obj), current);
            deltaConsumer.accept(current);
            return MemManager.report(Thread.currentThread(), current);
        }
    }


    @Override
    public void release(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());
        // Unknown objects are ignored, and the amount released is the last recorded size rather
        // than a fresh measurement. An entry made by cacheReport is removed here too, but its id
        // stays in cachedObjs.
        if (lastSizes.containsKey(System.identityHashCode(obj))) {
            long size = lastSizes.remove(System.identityHashCode(obj));
            MemManager.release(Thread.currentThread(), size);
            LOGGER.debug("thread:{} release size:{} bytes,and mem is {} bytes now", Thread.currentThread(), size, MemManager.getPreciseMem());
        }
    }


    @Override
    public long getThreadMemSize() {
        // Reads the total for the thread saved by registerThread, and throws
        // NoSuchElementException if that thread is not registered in MemManager.
        return MemManager.getThreadMemManager(currentThread).getPreciseThreadMem();
    }

    @Override
    public boolean cacheReport(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());
        // A null object reports nothing and counts as available. An object already tracked is not
        // measured again; the zero report only returns the current global availability.
        if (obj != null) {
            int identityHashCode = System.identityHashCode(obj);
            if (!lastSizes.containsKey(identityHashCode)) {
                long current = sizeOf(obj);
                lastSizes.put(identityHashCode, current);
                cachedObjs.add(identityHashCode);
                return MemManager.report(Thread.currentThread(), current);
            } else {
                LOGGER.warn("thread:{} obj:{} has been cached and reported already", Thread.currentThread(), obj.getClass());
                return MemManager.report(Thread.currentThread(), 0L);
            }
        } else {
            return true;
        }
    }

    @Override
    public void releaseCacheObj(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());
        if (obj != null) {
            int identityHashCode = System.identityHashCode(obj);
            releaseCacheObj(identityHashCode);
        }
    }

    /**
     * Unlike the public overloads, this method makes no thread check, and an identity code that is
     * not tracked is ignored.
     */
    protected void releaseCacheObj(int identityHashCode) {
        if (lastSizes.containsKey(identityHashCode)) {
            long current = lastSizes.remove(identityHashCode);
            cachedObjs.remove(identityHashCode);
            MemManager.release(Thread.currentThread(), current);
            LOGGER.debug("thread:{} release size:{} bytes,and mem is {} bytes now", Thread.currentThread(), current, MemManager.getPreciseMem());
        }
    }


    @Override
    public void releaseCacheObj() {
        Preconditions.checkState(currentThread == Thread.currentThread());
        for (Integer id : cachedObjs) {
            // Skips ids whose entry release(Object) already removed while leaving the id in
            // cachedObjs.
            if (lastSizes.containsKey(id)) {
                long current = lastSizes.remove(id);
                MemManager.release(Thread.currentThread(), current);
                LOGGER.debug("thread:{} release size:{} bytes,and mem is {} bytes now", Thread.currentThread(), current, MemManager.getPreciseMem());
            }
        }
        cachedObjs.clear();
    }

    protected long sizeOf(Object obj) {
        // The timing wraps the measurement, so any single estimate that takes longer than
        // WARNING_INTERVAL is logged with the object's class; the size is returned either way.
        long start = System.currentTimeMillis();
        long result;
        if (obj instanceof KnownSize) {
            result = ((KnownSize) obj).getRetainedSize();
        } else {
            result = sizeOfEngine.sizeOf(obj);
        }
        long interval = System.currentTimeMillis() - start;
        if (interval > WARNING_INTERVAL) {
            LOGGER.warn("overhead of estimation {} object over limit,cost:{} ms", obj != null? obj.getClass() : "null", interval);
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MemSuperviseHelper{");
        sb.append("currentThread=").append(currentThread);
        sb.append('}');
        return sb.toString();
    }
}
