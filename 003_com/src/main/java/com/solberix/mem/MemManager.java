/*
 * Contract for per-thread memory accounting. Threads register, then report and release byte deltas
 * against a budget, and available tells callers whether they may keep allocating.
 * MemManagerFactory forwards its static calls to a single instance of this contract.
 */
package com.solberix.mem;

import com.solberix.mem.thread.ThreadMemManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public interface MemManager {
    long getMaxMem();

    /**
     * 注册 executorService 的线程
     *
     * @param service 线程所属的 executorService
     * @param thread  线程
     */

    void registerThread(ExecutorService service, Thread thread);

    /**
     * 注册线程
     *
     * @param thread 线程
     */
    void registerThread(Thread thread);

    boolean contain(Thread thread);

    /**
     * 清理线程的内存
     *
     * @param thread 线程
     */
    void releaseThreadMem(Thread thread);

    /**
     * 移除已经终止的线程
     *
     * @param thread 线程
     */
    void removeTerminatedThread(Thread thread);

    void releaseThreadMem();

    boolean reportDelta(String id, long delta);

    boolean reportCurrent(String id, long delta);

    void releaseDelta(String id, long delta);

    /**
     * Returns whether memory is still available after the report; DefaultMemManager answers
     * against its global cap.
     */
    boolean report(Thread thread, long delta);

    void release(Thread thread, long delta);

    boolean available(Thread thread);

    boolean available();


    long getPreciseMem();

    void restartWorld();

    Map<Thread, ThreadMemManager> getThreadMemManagerMap();

    ThreadMemManager getThreadMemManager(Thread thread);


}
