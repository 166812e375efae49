/*
 * Default memory accountant that keeps one ThreadMemManager per registered thread plus a global
 * byte sum, and treats memory as available while that sum stays under a fixed cap. Reports and
 * releases change both the global sum and the thread's own manager, so a thread must register
 * before it reports. A whole-thread release subtracts the thread's total from the global sum and
 * then resets the thread's manager.
 */
package com.solberix.mem;

import com.solberix.environment.Environments;
import com.solberix.mem.thread.DefaultThreadMemManager;
import com.solberix.mem.thread.ThreadMemManager;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.LongAdder;

public class DefaultMemManager implements MemManager {
    /**
     * Set once in the constructor to 0.6 × 0.6 = 0.36 of the runtime max memory, so a 4096 MB heap
     * gives a cap of about 1474 MB.
     */
    public final long MAX_MEM;

    private Map<Thread, ThreadMemManager> threadThreadMemManagerMap = new ConcurrentHashMap<Thread, ThreadMemManager>();
    private LongAdder globalSumMem = new LongAdder();

    public DefaultMemManager() {
        MAX_MEM = (long) (Environments.DEFAULT.getRuntimeMaxMemory() * 0.6 * 0.6);
        FineLoggerFactory.getLogger().info("compute global mem size:{}MB", MAX_MEM / 1024L / 1024L);
    }

    @Override
    public long getMaxMem() {
        return MAX_MEM;
    }

    @Override
    public void registerThread(ExecutorService service, Thread thread) {
        registerThread(thread);
    }

    @Override
    public void registerThread(Thread thread) {
        if (!threadThreadMemManagerMap.containsKey(thread)) {
            FineLoggerFactory.getLogger().info("Mem manager: register thread {}", thread.getName());
            threadThreadMemManagerMap.put(thread, new DefaultThreadMemManager(thread));
        }
    }

    @Override
    public boolean contain(Thread thread) {
        return threadThreadMemManagerMap.containsKey(thread);
    }

    @Override
    public void releaseThreadMem(Thread thread) {
        if (threadThreadMemManagerMap.containsKey(thread)) {
            // Serializes whole-thread releases, so two calls for the same thread cannot both
            // subtract the same total before reset zeroes it.
            synchronized (threadThreadMemManagerMap) {
                ThreadMemManager threadMemManager = threadThreadMemManagerMap.get(thread);
                globalSumMem.add(threadMemManager.getPreciseThreadMem() * -1);
                threadMemManager.reset();
            }
        } else {
            FineLoggerFactory.getLogger().warn("register the thread:" + thread.getName() + " firstly");
        }
    }

    @Override
    public void removeTerminatedThread(Thread thread) {
        // Live threads are ignored; a terminated thread that was never registered makes this
        // throw.
        if (thread.getState() == Thread.State.TERMINATED) {
            if (!threadThreadMemManagerMap.containsKey(thread)) {
                throw new UnsupportedOperationException(String.format("register the thread:%s firstly", thread.getName()));
            }
            // The memory is released before removal so the thread's bytes leave the global sum;
            // once the entry is removed, nothing could subtract them.
            releaseThreadMem(thread);
            threadThreadMemManagerMap.remove(thread);
        }
    }

    @Override
    public void releaseThreadMem() {
        releaseThreadMem(Thread.currentThread());
    }

    @Override
    public boolean report(Thread thread, long delta) {
        // An unregistered thread has no manager here, so the lookup gives null and this throws
        // NullPointerException. The returned answer comes from the global cap, not from the
        // thread's own limit.
        globalSumMem.add(delta);
        threadThreadMemManagerMap.get(thread).report(delta);
        return available();
    }

    @Override
    public void release(Thread thread, long delta) {
        globalSumMem.add(delta * -1);
        threadThreadMemManagerMap.get(thread).release(delta);
    }

    @Override
    public boolean available(Thread thread) {
        return threadThreadMemManagerMap.get(thread).available();
    }

    @Override
    public boolean available() {
        // The comparison is strict, so a sum exactly equal to MAX_MEM counts as unavailable.
        return globalSumMem.longValue() < MAX_MEM;
    }

    @Override
    public long getPreciseMem() {
        return globalSumMem.longValue();
    }

    /**
     * The id-based report and release methods keep no state here, and both reports always answer
     * true.
     */
    @Override
    public boolean reportDelta(String id, long delta) {
        return true;
    }

    @Override
    public boolean reportCurrent(String id, long used) {
        return true;
    }

    @Override
    public void releaseDelta(String id, long delta) {
        //do nothing
    }

    @Override
    public Map<Thread, ThreadMemManager> getThreadMemManagerMap() {
        // The map itself is returned, so callers iterate the live registrations.
        return threadThreadMemManagerMap;
    }

    @Override
    public void restartWorld() {
        // Zeroes the global sum and forgets every thread, so each thread must register again
        // before it reports.
        globalSumMem.reset();
        threadThreadMemManagerMap.clear();
    }

    @Override
    public ThreadMemManager getThreadMemManager(Thread thread) {
        return threadThreadMemManagerMap.get(thread);
    }
}
