/*
 * Tracks memory for one named user against a ContextMem area, delegating the accounting to that
 * area. report and release change the area for an object, then push the area's current used size
 * to MemListenerManager under the tracker's name. Equality and hashing use only a random uuid made
 * at construction. close releases the area and removes the name from MemListenerManager.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.space.mem.ContextMem;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.utils.UUID;

import java.io.IOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMemoryTracking implements MemoryTracking {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleMemoryTracking.class);
    private final String uuid;
    private final long createdTime;
    private final String name;
    private final ContextMem memArea;

    public SimpleMemoryTracking(String name, ContextMem trackingMem) {
        this.name = name;
        this.memArea = trackingMem;
        this.createdTime = System.currentTimeMillis();
        this.uuid = UUID.randomUUID();
    }

    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public boolean available() {
        return memArea.memAvailable();
    }

    @Override
    public long tryApplyMem() {
        // Returns 0 without expanding while the area has room; otherwise returns whatever
        // tryExpand yields.
        if (memArea.memAvailable()) {
            return 0L;
        }
        // 需要申请新的内存
        return memArea.tryExpand();
    }

    @Override
    public long report(Object obj) {
        // The listener gets the total used size read after the change, not the value this call
        // returns.
        long size = memArea.deltaReportObjMem(obj);
        MemListenerManager.recordMem(this.name, getUserCurrentSize());
        return size;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        // Name and area play no part, so trackers on the same area are still distinct keys in sets
        // and maps.
        if (this == o) return true;
        if (!(o instanceof SimpleMemoryTracking)) return false;
        SimpleMemoryTracking that = (SimpleMemoryTracking) o;
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    @Override
    public long release(Object obj) {
        long size = memArea.releaseObjMem(obj);
        MemListenerManager.recordMem(this.name, getUserCurrentSize());
        return size;
    }

    @Override
    public long getUserCurrentSize() {
        // 实际使用内存
        return memArea.getCurrentMemSize();
    }

    @Override
    public long getMemCapacity() {
        // 内存池的最大容量
        return memArea.getMaxMemCapacity();
    }

    @Override
    public String getMemAreaName() {
        return memArea.areaName();
    }

    @Override
    public ContextMem getMemArea() {
        return memArea;
    }

    @Override
    public long getMemApplied() {
        // 申请到的内存
        return memArea.getCurrentAppliedMem();
    }

    @Override
    public void close() throws IOException {
        // A nonzero used size is logged as a possible leak, but the area is released regardless,
        // and the listener entry is removed after that.
        if (getUserCurrentSize() != 0) {
            LOGGER.warn("memory area:[{}] may memory leak.The tracking release it", getMemAreaName());
        }
        memArea.release();
        MemListenerManager.releaseMem(name);
    }

    /**
     * 底层的space
     *
     * @return long
     */
    @Override
    public long getSpaceMemCurSize() {
        // This and the next three methods read compound-level figures from memArea, unlike
        // getUserCurrentSize, getMemApplied and getMemCapacity, which read the area's own.
        return memArea.getCompoundMemCurSize();
    }

    @Override
    public long getSpaceMemCurAppliedSize() {
        return memArea.getCompoundMemCurAppliedSize();
    }

    @Override
    public String getSpaceMemName() {
        return memArea.getCompoundMemName();
    }

    @Override
    public long getSpaceMemCapacity() {
        return memArea.getCompoundMemCapacity();
    }
}
