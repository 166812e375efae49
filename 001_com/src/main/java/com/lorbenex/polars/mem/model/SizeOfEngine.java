package com.lorbenex.polars.mem.model;

/**
 * 对象大小计算引擎，可有多种实现
 */
public interface SizeOfEngine {

    /**
     * 计算对象大小
     * @param obj
     * @return
     */
    long sizeOf(Object obj);
}
