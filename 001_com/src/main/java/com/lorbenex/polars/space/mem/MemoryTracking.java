package com.lorbenex.polars.space.mem;

import java.io.Closeable;

/**
 * Close it only after its area has been destroyed through MemoryTrackingManager.release, which
 * does both in that order.
 */
public interface MemoryTracking extends Closeable{
    /**
     * 判断是否可以接受新的数据.
     *
     * @return 是否可用.
     */
    boolean available();

    /**
     * 尝试申请内存.
     *
     * @return 申请的内存.
     */
    long tryApplyMem();

    /**
     * 提交当前的数据大小，获得实际申请到的内存.
     *
     * @param mem 当前存储的数据大小
     * @return 实际申请到的内存. 若返回为负数则表示当前空间不足,已有的内存也需要释放
     */
    long report(Object mem);

    String getUuid();

    String getMemAreaName();

    /**
     * 释放内存.
     *
     * @param releaseSize 释放内存范围.
     * @return 当前资源大小.
     */
    long release(Object releaseSize);

    long getUserCurrentSize();

    long getMemCapacity();

    long getMemApplied();

    ContextMem getMemArea();

    long getSpaceMemCurSize();

    long getSpaceMemCurAppliedSize();

    String getSpaceMemName();

    long getSpaceMemCapacity();

}
