/*
 * Two-value enum naming how a chunk is stored in the data area.
 */
package com.lorbenex.polars.ubs.store.s3v2.utils;

/**
 * chunk在数据区的存储方式
 */
public enum CacheMode {
    BUFFER,
    CACHE
}
