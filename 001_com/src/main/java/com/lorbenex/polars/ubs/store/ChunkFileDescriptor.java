/*
 * Immutable value that records where one chunk's bytes sit: storage name, disk path, a serial
 * index, and an offset and length within the data.
 */
package com.lorbenex.polars.ubs.store;

public class ChunkFileDescriptor {
    private final String storageName;
    private final String diskPath;
    private final long serialIndex;
    /**
     * Offset and length are stored exactly as given; the constructor does not check for negative
     * values or for overflow of their sum.
     */
    private final long dataOffset;
    private final long dataLength;

    public ChunkFileDescriptor(String storageName, String diskPath, long serialIndex, long dataOffset, long dataLength) {
        this.storageName = storageName;
        this.diskPath = diskPath;
        this.serialIndex = serialIndex;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }


    public String getStorageName() {
        return storageName;
    }

    public String getDiskPath() {
        return diskPath;
    }

    public long getSerialIndex() {
        return serialIndex;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public long getDataLength() {
        return dataLength;
    }
}
