/*
 * Hands out ReportableMemoryTracking objects whose ContextMem areas are created in this manager's
 * space area. Each one gets an EmptyMemoryReporter. The shorter overloads use a fixed step of
 * 134217728 for every area, and the two-argument form also means no limit.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.TaskMemArea;
import com.lorbenex.polars.space.ResourceSpace;
import com.lorbenex.polars.space.mem.reporator.EmptyMemoryReporter;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalMemoryTrackingManager extends AbstractMemoryTrackingManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalMemoryTrackingManager.class);

    private final Function<String, ResourceSpace> resourceSpaceSupplier;

    public LocalMemoryTrackingManager(String name,
                                      SpaceMemArea spaceMemArea,
                                      Function<String, ResourceSpace> resourceSpaceSupplier) {
        super(name, spaceMemArea);

        this.resourceSpaceSupplier = resourceSpaceSupplier;
    }


    @Override
    public MemoryTracking apply(String name, String resourceName) {
        return apply(name, -1, t -> 134217728L, resourceName);
    }

    @Override
    public MemoryTracking apply(String name, long memCapacity, String resourceName) {
        return apply(name, memCapacity, t -> 134217728L, resourceName);
    }

    @Override
    public MemoryTracking apply(String name, long memCapacity, Function<TaskMemArea, Long> stepProvider, String resourceName) {
        // Only -1 or a positive capacity is accepted. Example: 0 or -5 throws, 1024 is used as is,
        // and -1 becomes 2147483647 below.
        if (memCapacity == 0 || memCapacity < -1) {
            throw new IllegalArgumentException("The mem limit:" + memCapacity);
        }

        // -1 表示不限制
        if (memCapacity == -1) {
            // An unlimited area is capped at Integer.MAX_VALUE, not Long.MAX_VALUE.
            memCapacity = Integer.MAX_VALUE;
        }

        return new ReportableMemoryTracking(name, create(name, memCapacity, stepProvider), new EmptyMemoryReporter());
    }
}
