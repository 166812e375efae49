/*
 * Creates local tracking managers, each backed by a new area inside the shared SpaceMemManager
 * with the requested capacity. Before creating one it logs the manager's current sum and its
 * capacity. Every tracking manager receives the same resourceSpaceSupplier.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.space.ResourceSpace;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalMemoryManager extends AbstractMemoryManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalMemoryManager.class);

    private final Function<String, ResourceSpace> resourceSpaceSupplier;

    public LocalMemoryManager(long mem, Function<String, ResourceSpace> resourceSpaceSupplier) {
        super(mem);
        this.resourceSpaceSupplier = resourceSpaceSupplier;
    }

    @Override
    public MemoryTrackingManager apply(String name, long memCapacity) throws MemoryInsufficientException {
        LOGGER.info("Create space mem area:[{}], capacity:[{}], manager sum:[{}], manager capacity:[{}]",
                name,
                memCapacity,
                spaceMemManager.getCurrentMemSize(),
                spaceMemManager.getMaxMemCapacity());
        // The throws clause names MemoryInsufficientException, an unchecked exception, so callers
        // are not forced to catch it.
        return new LocalMemoryTrackingManager(name, spaceMemManager.create(name, memCapacity, 0L), resourceSpaceSupplier);
    }
}
