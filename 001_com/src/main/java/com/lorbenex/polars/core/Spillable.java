package com.lorbenex.polars.core;

/**
 * For data holders that can move their content to disk when supportSpill returns true.
 */
public interface Spillable {
    /**
     * push data to disk
     * 将数据推进磁盘
     */
    void spill();

    /**
     * return whether support spill to disk
     * 返回是否支持spill
     *
     * @return true , support
     */
    boolean supportSpill();
}
