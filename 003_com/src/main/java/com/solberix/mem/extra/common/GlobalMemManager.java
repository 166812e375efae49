/*
 * Adds to MemManager the operations of a global memory budget. It covers read-only limits plus a
 * settable max, reports and releases by delta or object for the current thread, and hanging up
 * memory under an int key to restore or drop later. It also covers per-task reporting by string id
 * and listeners for per-thread changes. In DefaultGlobalMemManager, the boolean report methods
 * return whether the caller may go on.
 */
package com.solberix.mem.extra.common;

import com.solberix.mem.MemManager;
import com.solberix.mem.extra.thread.GlobalThreadMemManager;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 全局内存管理
 * 所有的内存申请都应该经过这个类验证
 *
 */
public interface GlobalMemManager extends MemManager {



    /**
     * Fixed ceiling, unlike getMaxMem, which returns the value last given to setMax.
     */
    long getMaxMemLimit();

    long getMaxMem();

    long getOldMaxMem();

    long getRemainMemory();

    long getUnlimitedMemory();

    void setMax(long max_mem);

    /**
     * 释放指定线程的内存
     *
     * @return 内存大小
     */
    long releaseGlobalThreadMem(Thread thread);

    long removeGlobalTerminatedThread(Thread thread);

    /**
     * 释放当前线程的内存
     *
     * @return 内存大小
     */
    long releaseGlobalThreadMem();

    /**
     * 急刹车，将整个需要参与回收的部分内存挂起
     */
    Optional<Integer> hangUpThreadMemory();

    /**
     * Returns the key that reportThread or releaseHangUpMemory takes, or empty when nothing was
     * released from the thread.
     */
    Optional<Integer> hangUpObjectMemory(Object object);

    void releaseHangUpMemory(int key);

    /**
     * 恢复原内存状态
     */
    boolean reportThread(int key);

    /**
     * 恢复原内存状态
     */
    boolean reportThread(Thread thread, Integer key);

    boolean reportDelta(long delta);

    boolean reportObject(Object simpleData);

    boolean replaceObject(Object reportObject, Object replacedObject);

    boolean reportObject(Object reportObject, Consumer<Long> deltaConsumer);

    /**
     * Returns the size released, 0 in DefaultGlobalMemManager when the thread has no entry.
     */
    long releaseObject(Object simpleData);

    void releaseDelta(long delta);

    boolean isHighFrequency();
    

    Map<Thread, GlobalThreadMemManager> getGlobalThreadMemManagerMap();

    boolean availableInSubThread(Thread thread);

    void unavailableLog(Thread thread);

    boolean available();

    long getFreeMem();

    Integer getLastObjectId();

    boolean reportDelta(int key, long delta);

    boolean reportDelta(String id, long delta);

    /**
     * Takes an absolute usage for the task rather than a change.
     */
    boolean reportCurrent(String id, long used);

    void releaseDelta(String id, long delta);

    void registerThreadMemListener(ThreadMemListener listener);

    long getThreadPreciseMem();
}
