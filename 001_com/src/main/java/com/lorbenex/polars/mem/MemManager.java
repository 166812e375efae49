/*
 * Static registry for memory accounting: one ThreadMemManager per registered thread, plus a global
 * LongAdder total compared against MAX_MEM. A thread must be registered before report, release or
 * available(thread) is called for it, because those methods look up its manager directly. report
 * and release change the global total and the thread's manager together, while releaseThreadMem
 * and removeTerminatedThread subtract a thread's whole share from the global total.
 */
package com.lorbenex.polars.mem;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.LongAdder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemManager.class);

    /**
     * 最大的可用的堆内存
     */
    public static final long MAX_MEM = (long) (Runtime.getRuntime().maxMemory() * 0.8);

    static {
        // With a 4 GiB maximum heap, MAX_MEM is 3435973836 bytes, and this logs 3276MB because
        // both divisions truncate.
        LOGGER.info("compute global mem size:{}MB", MAX_MEM / 1024L / 1024L);
    }

    private static Map<Thread, ThreadMemManager> threadThreadMemManagerMap = new ConcurrentHashMap<>();

    /**
     * 全局总体内存
     */
    private static LongAdder globalSumMem = new LongAdder();

    /**
     * 注册线程池中的一个线程
     *
     * @param service executor service
     * @param thread  executor thread
     */
    public static void registerThread(ExecutorService service, Thread thread) {
        //线程池本身并未使用，只注册线程。
        registerThread(thread);
    }


    public static void registerThread(Thread thread) {
        // Registering a thread that is already known changes nothing, so its existing counts
        // survive.
        if (!threadThreadMemManagerMap.containsKey(thread)) {
            LOGGER.info("Mem manager: register thread {}", thread.getName());
            threadThreadMemManagerMap.put(thread, new ThreadMemManager(thread));
        }
    }

    public static boolean contain(Thread thread) {
        return threadThreadMemManagerMap.containsKey(thread);
    }


    /**
     * 线程释放所有内存
     */
    public static void releaseThreadMem(Thread thread) {
        if (threadThreadMemManagerMap.containsKey(thread)) {
            // The lock keeps the read of the thread's total and its reset together against other
            // callers of this method. The global total drops by exactly what the manager reported
            // before the reset.
            synchronized (threadThreadMemManagerMap) {
                ThreadMemManager threadMemManager = threadThreadMemManagerMap.get(thread);
                globalSumMem.add(threadMemManager.getPreciseThreadMem() * -1);
                threadMemManager.reset();
            }
        } else {
            LOGGER.warn("register the thread:" + thread.getName() + " firstly");
        }
    }

    public static void removeTerminatedThread(Thread thread) {
        if (thread.getState() == Thread.State.TERMINATED) {
            // Only TERMINATED threads are handled. An unknown terminated thread throws
            // UnsupportedOperationException; a known one has its memory subtracted from the global
            // total before its entry is removed.
            if (!threadThreadMemManagerMap.containsKey(thread)){
                throw new UnsupportedOperationException(String.format("register the thread:%s firstly", thread.getName()));
            }
            releaseThreadMem(thread);
            threadThreadMemManagerMap.remove(thread);
        }
    }


    /**
     * 本线程内存重置。
     * 对于线程池中的具有生命周期的若干个线程，则在其循环的开头释放本线程的所有内存。
     */
    public static void releaseThreadMem() {
        releaseThreadMem(Thread.currentThread());
    }


    /**
     * 上报内存，仅本线程使用。
     *
     * @param delta increment of size
     * @return true if global memory is still available
     */
    public static boolean report(Thread thread, long delta) {
        // The thread must already be registered, or the lookup below yields null and throws
        // NullPointerException. The returned flag reflects the global budget, not the thread's
        // own.
        globalSumMem.add(delta);
        threadThreadMemManagerMap.get(thread).report(delta);
        return available();
    }

    /**
     * 下降内存，仅本线程使用。
     *
     * @param delta decrement of size
     */
    public static void release(Thread thread, long delta) {
        globalSumMem.add(delta * -1);
        threadThreadMemManagerMap.get(thread).release(delta);
    }


    public static boolean available(Thread thread) {
        return threadThreadMemManagerMap.get(thread).available();
    }

    public static boolean available() {
        // The comparison is strictly below MAX_MEM, so a total exactly equal to the limit counts
        // as unavailable.
        return globalSumMem.longValue() < MAX_MEM;
    }

    public static long getPreciseMem() {
        return globalSumMem.longValue();
    }

    protected static Map<Thread, ThreadMemManager> getThreadMemManagerMap() {
        return threadThreadMemManagerMap;
    }


    /**
     * Zeroes the global total and forgets every thread, so each thread must register again before
     * it reports.
     */
    protected static void restartWorld() {
        globalSumMem.reset();
        threadThreadMemManagerMap.clear();
    }


    public static ThreadMemManager getThreadMemManager(Thread thread) {
        if (threadThreadMemManagerMap.containsKey(thread)) {
            return threadThreadMemManagerMap.get(thread);
        } else {
            throw new NoSuchElementException(String.format("thread:%s mem manager not exist,register it firstly", thread));
        }
    }
}
