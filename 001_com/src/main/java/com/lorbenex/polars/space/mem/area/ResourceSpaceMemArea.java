/*
 * Child memory area that holds one absolute size and records it in a ResourceSpace under its name.
 * On each report it also passes the change since the last report to its compound parent. The
 * protected constructor registers the name with the resource space and queues two close tasks:
 * releasing the name from the resource space and removing this area from the parent. Only absolute
 * reports are accepted.
 */
package com.lorbenex.polars.space.mem.area;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.ResourceSpace;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceSpaceMemArea implements MemArea {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleMemArea.class);

    private final String name;

    private final AtomicLong atomicLong;

    private final ResourceSpace resourceSpace;

    /**
     * Holds the two tasks queued in the constructor; close runs them.
     */
    private final Closer closer = Closer.create();

    private final CompoundResourceSpaceMemArea compoundMemArea;

    private volatile boolean isClosed = false;

    protected ResourceSpaceMemArea(String name, ResourceSpace resourceSpace, CompoundResourceSpaceMemArea compoundMemArea) {
        this.name = name;
        this.resourceSpace = resourceSpace;
        this.atomicLong = new AtomicLong(0);
        this.compoundMemArea = compoundMemArea;

        // Registration happens at construction, so the area is known to the resource space as soon
        // as it is built.
        resourceSpace.registerMemArea(name);
        closer.register(() -> resourceSpace.releaseMemArea(name));
        closer.register(() -> this.compoundMemArea.destroy(this));
    }

    @Override
    public void recordCurrentMemSize(long curMem) {
        // The parent gets the difference from the last value, keeping its total the sum of
        // children. For example, last 100 and now 150 sends +50. The read and the set are one
        // atomic step.
        compoundMemArea.incrementalReportMemSize(curMem - atomicLong.getAndSet(curMem));
        // The resource space gets the absolute value, while the parent got only the change.
        resourceSpace.recordMemArea(name, curMem);
    }

    @Override
    public void incrementalReportMemSize(long incrementalMemSize) {
        // Always throws; only the compound parent accepts changes.
        throw new UnsupportedOperationException(String.format("%s don't support incremental report memory size", getClass().getName()));
    }

    @Override
    public long getCurrentMemSize() {
        return atomicLong.get();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void close() throws IOException {
        // The parent's destroy subtracts this area's last recorded size from its total, which
        // undoes what earlier reports added.
        closer.close();
    }


}
