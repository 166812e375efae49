/*
 * Base for memory managers that owns one SpaceMemManager named sys_polars_user_mem, sized by the
 * constructor argument; getMaxMemory and destroy delegate to it.
 */
package com.lorbenex.polars.space.mem;

public abstract class AbstractMemoryManager implements MemoryManager {

    protected final SpaceMemManager spaceMemManager;

    public AbstractMemoryManager(long maxMemCapacity) {
        this.spaceMemManager = new SpaceMemManager("sys_polars_user_mem", maxMemCapacity);
    }

    public SpaceMemManager getSpaceMemManager() {
        return spaceMemManager;
    }

    @Override
    public long getMaxMemory() {
        return spaceMemManager.getMaxMemCapacity();
    }

    public void destroy(SpaceMemArea memArea) {
        spaceMemManager.destroy(memArea);
    }
}
