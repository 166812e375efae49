/*
 * Immutable snapshot of how a node's memory is split among the whole system, the operating system
 * reserve, the Spark engine, lake writing, several caches and computation. All nine values are set
 * once in the constructor and read through getters. Equality and hashing cover every field, so two
 * snapshots with the same numbers are interchangeable as map keys or in sets, and toString prints
 * each field by name for logs.
 */
package com.lorbenex.polars.cluster.node;

import java.util.Objects;

/**
 * 描述各部分的内存占用情况。
 */
public class PolarsRuntimeMemoryInfoBean {

    /**
     * 整个系统使用的内存
     */
    private final long systemMemory;
    /**
     * 操作系统预留内存
     */
    private final long systemReserveMemory;

    /**
     * spark engine预留内存
     */
    private final long sparkEngineMemory;
    /**
     * 增量write使用的内存
     */
    private final long lakeWriterMemory;
    /**
     * 增量write队列大小
     */
    private final long lakeWriteBlockQueueSize;
    /**
     * vfs使用的内存
     */
    private final long vfsCacheSize;

    /**
     * dc_cache使用的内存
     */
    private final long dcCacheSize;

    /**
     * 字典缓存使用的内存
     */
    private final long dictionaryCacheSize;

    /**
     * 计算使用的内存
     */
    private final long calculateMemorySize;

    /**
     * Takes nine long values by position with no names or checks, so swapping two arguments still
     * compiles and silently mislabels them; the order matches the field order and toString.
     */
    public PolarsRuntimeMemoryInfoBean(long systemMemory,
                                       long systemReserveMemory,
                                       long sparkEngineMemory,
                                       long lakeWriterMemory,
                                       long lakeWriteBlockQueueSize,
                                       long vfsCacheSize,
                                       long dcCacheSize,
                                       long dictionaryCacheSize,
                                       long calculateMemorySize) {
        this.systemMemory = systemMemory;
        this.systemReserveMemory = systemReserveMemory;
        this.sparkEngineMemory = sparkEngineMemory;
        this.lakeWriterMemory = lakeWriterMemory;
        this.lakeWriteBlockQueueSize = lakeWriteBlockQueueSize;
        this.vfsCacheSize = vfsCacheSize;
        this.dcCacheSize = dcCacheSize;
        this.dictionaryCacheSize = dictionaryCacheSize;
        this.calculateMemorySize = calculateMemorySize;
    }
    public long getSystemMemory() {
        return systemMemory;
    }

    public long getSystemReserveMemory() {
        return systemReserveMemory;
    }

    public long getSparkEngineMemory() {
        return sparkEngineMemory;
    }

    public long getLakeWriterMemory() {
        return lakeWriterMemory;
    }

    public long getLakeWriteBlockQueueSize() {
        return lakeWriteBlockQueueSize;
    }

    public long getVfsCacheSize() {
        return vfsCacheSize;
    }

    public long getDcCacheSize() {
        return dcCacheSize;
    }
    public long getDictionaryCacheSize() {
        return dictionaryCacheSize;
    }
    public long getCalculateMemorySize() {
        return calculateMemorySize;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order; any new field needs adding here, in equals and in
        // hashCode to keep the three in step.
        return "PolarsRuntimeMemoryInfoBean{" +
                "systemMemory=" + systemMemory +
                ", systemReserveMemory=" + systemReserveMemory +
                ", sparkEngineMemory=" + sparkEngineMemory +
                ", lakeWriterMemory=" + lakeWriterMemory +
                ", lakeWriteBlockQueueSize=" + lakeWriteBlockQueueSize +
                ", vfsCacheSize=" + vfsCacheSize +
                ", dcCacheSize=" + dcCacheSize +
                ", dictionaryCacheSize=" + dictionaryCacheSize +
                ", calculateMemorySize=" + calculateMemorySize +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Uses instanceof, so null returns false and an instance of a subclass can compare equal
        // to a base instance when all nine numbers match.
        if (!(object instanceof PolarsRuntimeMemoryInfoBean)) return false;
        PolarsRuntimeMemoryInfoBean that = (PolarsRuntimeMemoryInfoBean) object;
        // Plain == on primitive longs, compared field by field; for example, two beans that differ
        // only in dcCacheSize are unequal.
        return systemMemory == that.systemMemory &&
                systemReserveMemory == that.systemReserveMemory &&
                sparkEngineMemory == that.sparkEngineMemory &&
                lakeWriterMemory == that.lakeWriterMemory &&
                lakeWriteBlockQueueSize == that.lakeWriteBlockQueueSize &&
                vfsCacheSize == that.vfsCacheSize &&
                dcCacheSize == that.dcCacheSize &&
                dictionaryCacheSize == that.dictionaryCacheSize &&
                calculateMemorySize == that.calculateMemorySize;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal beans always give equal hash
        // codes; Objects.hash boxes them into a new array on each call.
        return Objects.hash(systemMemory, systemReserveMemory, sparkEngineMemory, lakeWriterMemory, lakeWriteBlockQueueSize, vfsCacheSize, dcCacheSize, dictionaryCacheSize, calculateMemorySize);
    }
}
