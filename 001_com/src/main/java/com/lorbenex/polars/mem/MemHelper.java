/*
 * Per-thread contract for tracking object sizes against MemManager: register the thread, report
 * object sizes or their changes, then release them.
 */
package com.lorbenex.polars.mem;

import java.util.function.Consumer;

public interface MemHelper {


    /**
     * Each call builds a new MemSuperviseHelper, so helpers are not shared.
     */
    static MemHelper getDefault() {
        return MemSuperviseHelper.create();
    }

    void registerThread();


    /**
     * 注册要评估的对象。
     *
     * @param obj 要注册的对象
     */
    void register(Object obj);


    /**
     * 上报被评估对象的增量大小
     */
    boolean deltaReport(Object obj);

    /**
     * 上报被评估对象的增量大小
     *
     * @param deltaConsumer 增量的处理，用于统计延迟上报的对象中的某个指标到增量大小（例如行数）。
     */
    boolean deltaReport(Object obj, Consumer<Long> deltaConsumer);

    /**
     * 释放被评估对象内存
     *
     * @param obj 要释放的对象
     */
    void release(Object obj);

    /**
     * 获取当前已经上报的线程的内存总和
     */
    long getThreadMemSize();


    /**
     * 上报缓存对象的内存占用
     */
    boolean cacheReport(Object obj);

    void releaseCacheObj(Object obj);

    /**
     * Releases every object reported through cacheReport.
     */
    void releaseCacheObj();
}
