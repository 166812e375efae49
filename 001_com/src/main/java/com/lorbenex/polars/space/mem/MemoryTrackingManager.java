/*
 * Hands out MemoryTracking objects by name, optionally with a capacity, a step supplier and a
 * resource name, and takes them back with release. Every default overload fills in the resource
 * name default_rs. The three-argument step form goes to the four-argument method; the others go to
 * their two- and three-argument counterparts.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.TaskMemArea;

import java.util.function.Function;

public interface MemoryTrackingManager {

    String getName();

    default MemoryTracking apply(String name, long memCapacity, Function<TaskMemArea, Long> stepSupplier) {
        return apply(name, memCapacity, stepSupplier, "default_rs");
    }

    default MemoryTracking apply(String name, long memCapacity) {
        return apply(name, memCapacity, "default_rs");
    }

    default MemoryTracking apply(String name) {
        return apply(name, "default_rs");
    }

    MemoryTracking apply(String name, String resourceName);

    MemoryTracking apply(String name, long memCapacity, String resourceName);

    MemoryTracking apply(String name, long memCapacity, Function<TaskMemArea, Long> stepProvider, String resourceName);

    void release(MemoryTracking memoryTracking);

}
