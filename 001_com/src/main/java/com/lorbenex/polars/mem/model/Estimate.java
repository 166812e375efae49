package com.lorbenex.polars.mem.model;

/**
 * 内存估算模型
 */
public interface Estimate {
    /**
     *
     * @return 基本内存单位
     */
    long getMemoryUnit();

}
