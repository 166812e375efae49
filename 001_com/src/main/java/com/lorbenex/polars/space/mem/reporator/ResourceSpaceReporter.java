/*
 * Deprecated MemoryReporter that passes each call straight to the ResourceSpace given at
 * construction. A size report becomes recordMemArea, a release becomes releaseMemArea and a
 * registration becomes registerMemArea, each keyed by the area name.
 */
package com.lorbenex.polars.space.mem.reporator;

import com.lorbenex.polars.space.ResourceSpace;

@Deprecated
public class ResourceSpaceReporter implements MemoryReporter {

    private final ResourceSpace resourceSpace;

    public ResourceSpaceReporter(ResourceSpace resourceSpace) {
        this.resourceSpace = resourceSpace;
    }

    @Override
    public void reportCurMem(String name, long curMem) {
        resourceSpace.recordMemArea(name, curMem);
    }

    @Override
    public void releaseMem(String name) {
        resourceSpace.releaseMemArea(name);
    }

    @Override
    public void registerMemArea(String name) {

        resourceSpace.registerMemArea(name);
    }


}
