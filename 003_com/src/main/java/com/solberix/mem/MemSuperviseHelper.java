/*
 * Per-thread helper that sizes objects and reports their growth to MemManagerFactory under the
 * calling thread. It remembers the last size reported for each object, keyed by identity hash
 * code. This lets deltaReport send only the change and lets release hand the remembered size back.
 * Objects reported through cacheReport are also listed, so releaseCacheObj() can free them all at
 * once. registerThread must run first: it binds the helper to the current thread and registers
 * that thread, and every later thread check compares against it.
 */
package com.solberix.mem;

import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.mem.model.SizeOfEngine;
import com.solberix.mem.model.SizeOfEngineFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class MemSuperviseHelper implements MemHelper {
    private static final long WARNING_INTERVAL = 1000;

    /**
     * Shared by all instances and public, so replacing it changes how every helper sizes objects
     * that do not implement KnownSizeEstimation.
     */
    public static SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();
    /**
     * These are a plain HashMap and HashSet; the thread checks below keep all access on the bound
     * thread.
     */
    private Map<Integer, Long> lastSizes = new HashMap<Integer, Long>();
    private Thread currentThread;
    private Set<Integer> cachedObjs = new HashSet<Integer>();


    private MemSuperviseHelper() {
    }

    protected static MemSuperviseHelper create() {
        return new MemSuperviseHelper();
    }

    @Override
    public void registerThread() {
        currentThread = Thread.currentThread();
        MemManagerFactory.registerThread(currentThread);
    }

    boolean report(long delta) {
        return MemManagerFactory.report(Thread.currentThread(), delta);
    }

    @Override
    public void register(Object obj) {
        // checkState throws IllegalStateException when called from another thread, or before
        // registerThread while currentThread is still null.
        Preconditions.checkState(currentThread == Thread.currentThread());
        // Seeds a zero last size, so the next deltaReport reports the object's full size. An
        // object that is already tracked keeps its recorded size.
        if (!lastSizes.containsKey(System.identityHashCode(obj))) {
            lastSizes.put(System.identityHashCode(obj), 0L);
        }
    }

    @Override
    public boolean deltaReport(Object obj){
        Preconditions.checkState(currentThread == Thread.currentThread());
        if (lastSizes.containsKey(System.identityHashCode(obj))) {
            // Sends only the change. If the last size was 100 bytes and it is now 160, this
            // reports 60; a shrink to 40 would report -60, which lowers the totals.
            long current = sizeOf(obj);
            long last = lastSizes.get(System.identityHashCode(obj));
            lastSizes.replace(System.identityHashCode(obj), current);
            return MemManagerFactory.report(Thread.currentThread(), current - last);
        } else {
            // An object not seen before is reported at its full size and remembered.
            long current = sizeOf(obj);
            lastSizes.put(System.identityHashCode(obj), current);
            return MemManagerFactory.report(Thread.currentThread(), current);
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
            // The consumer gets the same delta that is reported, and gets it before the report is
            // made.
            deltaConsumer.accept(delta);
            return MemManagerFactory.report(Thread.currentThread(), delta);
        } else {
            long current = sizeOf(obj);
            lastSizes.put(System.identityHashCode(obj), current);
            deltaConsumer.accept(current);
            return MemManagerFactory.report(Thread.currentThread(), current);
        }
    }

    @Override
    public void release(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());
        if (lastSizes.containsKey(System.identityHashCode(obj))) {
            // Removing the entry means a later deltaReport of the same object starts again from
            // its full size.
            long size = lastSizes.remove(System.identityHashCode(obj));
            MemManagerFactory.release(Thread.currentThread(), size);
            FineLoggerFactory.getLogger().debug("thread:{} release size:{} bytes,and mem is {} bytes now", Thread.currentThread(), size, MemManagerFactory.getPreciseMem());
        }
    }

    @Override
    public long getThreadMemSize() {
        // Reads the bound thread's total; unlike the other methods, this one does not check the
        // calling thread.
        return MemManagerFactory.getThreadMemManager(currentThread).getPreciseThreadMem();
    }

    @Override
    public boolean cacheReport(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());

        if (obj != null) {
            int identityHashCode = System.identityHashCode(obj);
            if (!lastSizes.containsKey(identityHashCode)) {
                //如果未被上报和缓存
                long current = sizeOf(obj);
                lastSizes.put(identityHashCode, current);
                cachedObjs.add(identityHashCode);
                return MemManagerFactory.report(Thread.currentThread(), current);
            } else {
                //只提示已被上报
                FineLoggerFactory.getLogger().warn("thread:{} obj:{} has been cached and reported already", Thread.currentThread(), obj.getClass());
                // Reporting zero changes no totals but still returns the current availability.
                return MemManagerFactory.report(Thread.currentThread(), 0);
            }

        }
        // A null object reports nothing and counts as available.
        return true;
    }

    @Override
    public void releaseCacheObj(Object obj) {
        Preconditions.checkState(currentThread == Thread.currentThread());

        if (obj != null) {
            int identityHashCode = System.identityHashCode(obj);
            releaseCacheObj(identityHashCode);
        }
    }

    protected void releaseCacheObj(int identityHashCode) {
        // Unknown ids are ignored, so releasing the same object twice frees its memory only once.
        if (lastSizes.containsKey(identityHashCode)) {
            long current = lastSizes.remove(identityHashCode);
            cachedObjs.remove(identityHashCode);
            MemManagerFactory.release(Thread.currentThread(), current);
            FineLoggerFactory.getLogger().debug("thread:{} release size:{} bytes,and mem is {} bytes now", Thread.currentThread(), current, MemManagerFactory.getPreciseMem());
        }
    }

    @Override
    public void releaseCacheObj() {
        Preconditions.checkState(currentThread == Thread.currentThread());

        Iterator<Integer> iterator = cachedObjs.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            // An id can be cached but no longer tracked if release(Object) has already removed its
            // size; such ids are skipped.
            if (lastSizes.containsKey(id)) {
                long current = lastSizes.remove(id);
                MemManagerFactory.release(Thread.currentThread(), current);
                FineLoggerFactory.getLogger().debug("thread:{} release size:{} bytes,and mem is {} bytes now", Thread.currentThread(), current, MemManagerFactory.getPreciseMem());
            }
        }
        // The set is cleared after the loop so it is not modified during its own iteration.
        cachedObjs.clear();
    }

    protected long sizeOf(Object obj) {
        long start = System.currentTimeMillis();
        long result;
        // Objects that estimate their own size skip the sizing engine.
        if (obj instanceof KnownSizeEstimation) {
            result = ((KnownSizeEstimation) obj).estimatedSize();
        } else {
            result = sizeOfEngine.sizeOf(obj);
        }
        long interval = System.currentTimeMillis() - start;
        // Logs a warning when a single estimation takes longer than WARNING_INTERVAL, which is
        // 1000 ms.
        if (interval > WARNING_INTERVAL) {
            FineLoggerFactory.getLogger().warn("overhead of estimation {} object over limit,cost:{} ms", obj != null ? obj.getClass() : "null",
                    interval);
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
