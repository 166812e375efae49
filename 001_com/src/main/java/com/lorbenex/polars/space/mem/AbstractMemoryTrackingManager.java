/*
 * Base for tracking managers that are bound to one SpaceMemArea. create makes named child areas
 * inside that space area. release destroys a tracking's area in the space first and then closes
 * the tracking; an IOException from close is logged with the tracking's uuid and not passed on.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.TaskMemArea;

import java.io.IOException;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMemoryTrackingManager implements MemoryTrackingManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractMemoryTrackingManager.class);

    protected final String name;

    protected final SpaceMemArea spaceMemArea;

    public AbstractMemoryTrackingManager(String name, SpaceMemArea spaceMemArea) {
        this.name = name;
        this.spaceMemArea = spaceMemArea;
    }

    @Override
    public String getName() {
        return name;
    }

    public SpaceMemArea getSpaceMemArea() {
        return spaceMemArea;
    }

    protected ContextMem create(String name, long memLimit, Function<TaskMemArea, Long> stepProvider) {
        return spaceMemArea.create(name, memLimit, stepProvider);
    }

    @Override
    public void release(MemoryTracking memoryTracking) {
        spaceMemArea.destroy(memoryTracking.getMemArea());
        try {
            memoryTracking.close();
        } catch (IOException e) {
            LOGGER.error("release memory tracking:{} got error.", memoryTracking.getUuid(), e);
        }
    }
}
