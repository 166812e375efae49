package com.lorbenex.polars.record;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;

import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * 驱动，用来操控存储器
 */
public interface Driver {

    /**
     * 在元存储上下文中执行业务
     *
     * @param retriable 业务代码
     * @param <T> 执行结果类型
     * @return 执行结果
     */
    <T> T run(@Nonnull Function<MetaContext, ? extends T> retriable);

    /**
     * 在元存储上下文中执行业务
     *
     * @param retriable 业务代码
     */
    void run(@Nonnull Consumer<MetaContext> retriable);

    /**
     * 删除指定存储的所有数据
     *
     * @param path 存储路径
     */
    void deleteAllData(KeySpacePath path);
}
