/*
 * Keeps a named set of child memory areas and a running total of their memory. Each child is a
 * ResourceSpaceMemArea bound to this parent, and children feed the total as signed changes through
 * incrementalReportMemSize. create adds a child under a name that must not already be present.
 * destroy removes a child by name and subtracts its last size from the total. Absolute size
 * reports are refused here, so the total changes only through child changes and destroy.
 */
package com.lorbenex.polars.space.mem.area;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.ResourceSpace;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * compound memory area
 */
public class CompoundResourceSpaceMemArea implements MemArea {

    /**
     * Keyed by child name; putIfAbsent on this concurrent map makes the check that a name is free
     * and the insert one atomic step across threads.
     */
    private final Map<String, MemArea> childMemAreas = new ConcurrentHashMap<>();

    private final String name;

    /**
     * Taken only by destroy, so removing one child and subtracting its size happen together with
     * respect to other destroy calls; incremental reports do not take it.
     */
    private final Lock lock = new ReentrantLock();

    private final AtomicLong currentMemSize = new AtomicLong(0);

    private volatile boolean isClosed = false;

    public CompoundResourceSpaceMemArea(String name) {
        this.name = name;
    }

    public ResourceSpaceMemArea create(String childName, ResourceSpace resourceSpace) {
        ResourceSpaceMemArea resourceSpaceMemArea = new ResourceSpaceMemArea(childName, resourceSpace, this);
        MemArea memArea = childMemAreas.putIfAbsent(childName, resourceSpaceMemArea);
        // putIfAbsent returns the area already under this name, or null if there was none, so a
        // duplicate name fails this check.
        Preconditions.checkArgument(memArea == null, String.format("%s has contained the memory area : %s", name, childName));
        return resourceSpaceMemArea;
    }


    public void destroy(MemArea memArea) {
        lock.lock();
        try {
            MemArea removeMemArea = childMemAreas.remove(memArea.getName());
            // Subtracts only when something was actually removed, so a second destroy for the same
            // name leaves the total alone; e.g. a total of 300 with a child last at 100 becomes
            // 200.
            if (removeMemArea != null) {
                currentMemSize.addAndGet(-memArea.getCurrentMemSize());
            }
        } finally {
            lock.unlock();
        }
    }

    public Set<MemArea> getChildrenMemArea() {
        // Returns a copy, so later creates or destroys do not change a set already handed out.
        return new HashSet<>(childMemAreas.values());
    }

    @Override
    public void recordCurrentMemSize(long curMem) {
        // Always throws, because the parent's total is built only from child changes.
        throw new UnsupportedOperationException(String.format("%s don't support report current memory size", getClass().getName()));
    }

    @Override
    public void incrementalReportMemSize(long incrementalMemSize) {
        // The value may be negative when a child shrinks.
        currentMemSize.addAndGet(incrementalMemSize);
    }

    @Override
    public long getCurrentMemSize() {
        return currentMemSize.get();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void close() throws IOException {
        isClosed = true;
    }
}
