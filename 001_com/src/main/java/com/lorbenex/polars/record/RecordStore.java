/*
 * Describes a named store with a uuid and description, and runs database work against it through a
 * MetaContext, in the same shape as Driver.run.
 */
package com.lorbenex.polars.record;

import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * 基本的存储,这里要区别FDB的KeySpace
 */
public interface RecordStore {
    String getStoreName();
    String getStoreUuid();
    String getStoreDesc();

    /**
     * 在具体的存储上执行数据库操作
     *
     * @param retriable
     * @param <T>
     * @return
     */
    <T> T run(@Nonnull Function<MetaContext, ? extends T> retriable);
}
