/*
 * Creates space-level areas from the inherited spaceMemManager. Each area is wrapped in an
 * RpcMemTrackingManager, and all of them share this manager's single MemoryMetaClient.
 */
package com.lorbenex.polars.space.mem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcMemoryManager extends AbstractMemoryManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(RpcMemoryManager.class);

    private final MemoryMetaClient memoryMetaClient;

    public RpcMemoryManager(long memSize, MemoryMetaClient memoryMetaClient) {
        super(memSize);
        this.memoryMetaClient = memoryMetaClient;
    }

    @Override
    public MemoryTrackingManager apply(String name, long memCapacity) {
        LOGGER.info("Create space mem area:[{}],capacity:[{}],manager sum:[{}],manager capacity:[{}]",
                name, memCapacity, spaceMemManager.getCurrentMemSize(), spaceMemManager.getMaxMemCapacity());
        // A step of 0 is passed here, and SpaceMemManager turns it into a constant step function.
        // The capacity check against the manager happens inside spaceMemManager.create.
        return new RpcMemTrackingManager(name, spaceMemManager.create(name, memCapacity, 0), memoryMetaClient);
    }
}
