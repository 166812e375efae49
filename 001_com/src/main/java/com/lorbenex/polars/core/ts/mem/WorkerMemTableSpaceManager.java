/*
 * Worker-side center with one system table space fed by the master over the given RPC client; it
 * builds no dictionary or index space.
 */
package com.lorbenex.polars.core.ts.mem;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.core.sys.WorkerSystemTableSpace;
import com.lorbenex.polars.core.ts.rpc.SystemTableServiceClient;

import java.io.IOException;

public class WorkerMemTableSpaceManager extends BaseCloseable implements MemoryTableSpaceCenter {

    private final SystemTableSpace systemTableSpace;

    public WorkerMemTableSpaceManager(SystemTableServiceClient client) {
        systemTableSpace = new WorkerSystemTableSpace(client);
    }

    @Override
    protected void start0() {
        systemTableSpace.start();
    }

    @Override
    public SystemTableSpace getSystemTableSpace() {
        return systemTableSpace;
    }

    @Override
    public void close() throws IOException {
        // Closes the space directly and lets its IOException reach the caller, unlike the local
        // manager.
        systemTableSpace.close();
    }
}
