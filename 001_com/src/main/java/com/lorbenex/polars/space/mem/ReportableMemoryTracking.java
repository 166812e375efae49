/*
 * Wraps one ContextMem and passes every change in its size on to a MemoryReporter and to
 * MemListenerManager, both keyed by the tracking's name. The constructor registers that name with
 * the reporter. report and release first update the area and then push its new current size to
 * both sinks. close releases the area and then unregisters the name from both. Identity depends
 * only on a random uuid made for each instance.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.space.mem.reporator.MemoryReporter;
import com.lorbenex.polars.utils.UUID;

import java.io.IOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>会将内存变化上报的内存跟踪器</p>
 */
public class ReportableMemoryTracking implements MemoryTracking {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReportableMemoryTracking.class);

    private final String name;

    private final ContextMem memArea;

    private final long createdTime;

    private final String uuid;

    private final MemoryReporter memoryReporter;

    public ReportableMemoryTracking(String name, ContextMem trackingMem, MemoryReporter memoryReporter) {
        this.name = name;
        this.memArea = trackingMem;
        this.createdTime = System.currentTimeMillis();
        this.uuid = UUID.randomUUID();
        this.memoryReporter = memoryReporter;
        // Registration happens at construction, so it always comes before any report, release or
        // close on this tracking.
        memoryReporter.registerMemArea(getName());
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
        // The area is asked to expand only when it reports no memory available. Otherwise nothing
        // changes and 0 is returned.
        if (!memArea.memAvailable()) {
            return memArea.tryExpand();
        }
        return 0;
    }

    @Override
    public long report(Object obj) {
        // The area is updated before the reporter and the listener are called, so the size they
        // receive already includes this object. They get the area's current size, while the caller
        // gets the size returned by deltaReportObjMem.
        long size = memArea.deltaReportObjMem(obj);
        memoryReporter.reportCurMem(getName(), getUserCurrentSize());
        MemListenerManager.recordMem(name, getUserCurrentSize());
        return size;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReportableMemoryTracking)) {
            return false;
        }
        ReportableMemoryTracking that = (ReportableMemoryTracking) o;
        // Only the uuid is compared, so two trackings over the same area are not equal. hashCode
        // hashes the same field to stay consistent.
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    @Override
    public long release(Object obj) {
        // Same order as report: the area shrinks first and then the new current size is pushed
        // out.
        long size = memArea.releaseObjMem(obj);
        memoryReporter.reportCurMem(getName(), getUserCurrentSize());
        MemListenerManager.recordMem(name, getUserCurrentSize());
        return size;
    }

    @Override
    public long getUserCurrentSize() {
        return memArea.getCurrentMemSize();
    }

    @Override
    public long getMemCapacity() {
        return memArea.getMaxMemCapacity();
    }

    @Override
    public String getMemAreaName() {
        return memArea.areaName();
    }

    public String getName() {
        return name;
    }

    @Override
    public ContextMem getMemArea() {
        return memArea;
    }

    @Override
    public long getMemApplied() {
        return memArea.getCurrentAppliedMem();
    }

    @Override
    public void close() throws IOException {
        // A non-zero size only logs a warning. The area is released whatever the size.
        if (getUserCurrentSize() != 0) {
            LOGGER.warn("memory area:[{}] may memory leak.The tracking release it", getMemAreaName());
        }
        // The area is released before the reporter and the listener drop the name.
        memArea.release();
        memoryReporter.releaseMem(getName());
        MemListenerManager.releaseMem(name);
    }

    @Override
    public long getSpaceMemCurSize() {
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
