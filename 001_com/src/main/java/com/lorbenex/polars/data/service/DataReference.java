/*
 * Handle to one buffered sequence entry, stored in memory or on disk, carrying a reference count
 * that can be decremented.
 */
package com.lorbenex.polars.data.service;

/**
 * 数据索引，通过计数以及类型，来提供获取数据的方式
 */
public interface DataReference {
    long getSequenceNumber();
    DataInfo getData();
    void decrementRefNumber();
    int getRefNumber();
    DataReferenceType getType();

    enum DataReferenceType{
        MEMORY,
        DISK,
    }
}
