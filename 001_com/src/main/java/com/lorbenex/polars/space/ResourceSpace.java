/*
 * Contract for a named resource space: identity accessors, a protobuf entry and its byte form,
 * executor acquire and release, per-area memory bookkeeping and a current memory total, with
 * Closeable letting owners release it.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.proto.space.SpaceConfig;

import java.io.Closeable;

/**
 * @desc 一个资源空间包括这些资源：
 * 执行器数量、内存空间。
 */
public interface ResourceSpace extends Closeable {
    /**
     * 初始化资源空间
     */
    void init();

    String getSpaceName();

    String getUuid();

    SpaceConfig.NewInfoEntry getInfoEntry();

    byte[] toBytes();

    /**
     * 申请执行器
     *
     * @param num 数量
     */
    boolean applyExecutor(int num);

    /**
     * 释放执行器
     *
     * @param num 数量
     */
    void releaseExecutor(int num);

    void recordMemArea(String area, long delta);

    void releaseMemArea(String area);

    void registerMemArea(String area);

    long getCurrentMemorySize();
}
