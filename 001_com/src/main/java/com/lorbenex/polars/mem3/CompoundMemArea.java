package com.lorbenex.polars.mem3;

import java.util.Map;
import java.util.function.Function;

public interface CompoundMemArea<T extends MemArea> extends MemArea, MemTable<T> {

    T create(String name, long maxCapacity, long maxStep);

    /**
     * 对于CompoundMemArea，一般不负责具体数据的缓存管理，只做内存管理
     * 此时数据的存储由其子内存管理
     *
     * @param name 内存区域名
     * @param maxCapacity 申请的最大内存
     * @param incrementStep 内存申请每次递增步长计算器
     * @return 申请的内存空间
     */
    T create(String name, long maxCapacity, Function<TaskMemArea, Long> incrementStep);

    /**
     * Returns the amount actually granted, which may be less than size, or zero.
     */
    long tryApply(T t, long size);

    void deltaCurrentMem(long size);

    /**
     * 重置父内存区域的申请容量
     *
     * @param t 子内存
     */
    void checkoutAppliedSize(T t);

    /**
     * Returns the applied memory handed back when the child is removed.
     */
    long destroy(T t);

    Map<String, T> getChildMemArea();
}
