package com.lorbenex.polars.utils;

public interface SizeAwareObject {
    /**
     * 返回对象（包括其索引）的内存消耗，字节为单位估计。
     * <p>
     * 这个方法不需要精确的，但在给定此类对象集合的内存消耗时应该合理准确。
     * <p>
     * 这个方法应该允许快速调用。
     */
    long getEstimatedSize();
}
