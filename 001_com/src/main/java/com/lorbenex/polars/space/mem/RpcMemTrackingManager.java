/*
 * Builds ReportableMemoryTracking instances for one space. Each one is backed by a ContextMem made
 * by the inherited create method and gets its own RpcMemoryReporter, built from the shared
 * memoryMetaClient and the given resource name.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.TaskMemArea;
import com.lorbenex.polars.space.mem.reporator.RpcMemoryReporter;

import java.util.function.Function;

/**
 * <p>基于远程上报功能的内存跟踪管理器</p>
 */
public class RpcMemTrackingManager extends AbstractMemoryTrackingManager {

    private final MemoryMetaClient memoryMetaClient;

    public RpcMemTrackingManager(String name, SpaceMemArea spaceMemArea, MemoryMetaClient memoryMetaClient) {
        super(name, spaceMemArea);
        this.memoryMetaClient = memoryMetaClient;
    }

    @Override
    public MemoryTracking apply(String name, String resourceName) {
        // Without a capacity, -1 is passed (unlimited), with a fixed expansion step of 134217728
        // bytes (128MB).
        return apply(name, -1L, t -> 128 * 1024 * 1024L, resourceName);
    }

    @Override
    public MemoryTracking apply(String name, long memCapacity, String resourceName) {
        return apply(name, memCapacity, t -> 128 * 1024 * 1024L, resourceName);
    }

    @Override
    public MemoryTracking apply(String name, long memCapacity, Function<TaskMemArea, Long> stepProvider, String resourceName) {
        // Zero and any value below -1 are rejected. -1 becomes Integer.MAX_VALUE, which is
        // 2147483647 bytes.
        if (memCapacity == 0 || memCapacity < -1) {
            throw new IllegalArgumentException("The mem limit:" + memCapacity);
        } else if (memCapacity == -1) {
            memCapacity = Integer.MAX_VALUE;
        }
        // Each call creates a new reporter, so no two trackings share one.
        return new ReportableMemoryTracking(name, create(name, memCapacity, stepProvider), new RpcMemoryReporter(memoryMetaClient, resourceName));
    }
}
