/*
 * Reference that holds its DataInfo directly. Unlike the disk variant, getData returns that same
 * object on each call without any lookup.
 */
package com.lorbenex.polars.data.service;

/**
 * 内存索引，直接存储了数据
 */
public class MemoryDataReference extends BaseDataReference {
    private final DataInfo dataInfo;

    public MemoryDataReference(int startRefCount, long sequenceNumber, DataInfo dataInfo) {
        super(startRefCount, sequenceNumber);
        this.dataInfo = dataInfo;
    }

    @Override
    public DataInfo getData() {
        return dataInfo;
    }

    @Override
    public DataReferenceType getType() {
        return DataReferenceType.MEMORY;
    }
}
