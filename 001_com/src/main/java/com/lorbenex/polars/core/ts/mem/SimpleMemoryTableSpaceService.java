/*
 * Adapts a MemoryTableSpaceCenter to the Service contract by delegating start and system table
 * space lookup to it.
 */
package com.lorbenex.polars.core.ts.mem;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.sys.SystemTableSpace;

public class SimpleMemoryTableSpaceService extends BaseCloseable implements MemoryTableSpaceService {
    private final MemoryTableSpaceCenter memoryTableSpaceCenter;

    public SimpleMemoryTableSpaceService(MemoryTableSpaceCenter memoryTableSpaceCenter) {
        this.memoryTableSpaceCenter = memoryTableSpaceCenter;
        // Registers the wrapped center with the inherited closer so it is held for closing along
        // with this service.
        closer.register(memoryTableSpaceCenter);
    }

    @Override
    protected void start0() {
        memoryTableSpaceCenter.start();
    }

    @Override
    public SystemTableSpace getSystemTableSpace() {
        return memoryTableSpaceCenter.getSystemTableSpace();
    }
}
