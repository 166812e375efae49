/*
 * Exposes the worker's data operations as one bindable gRPC service. It builds a single
 * ExecutorServiceImpl0 from the manager, executor, operation entry, timeout and connection flags,
 * and delegates binding to it.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.AbstractBindableService;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.db.client.DBManagerService;

import io.grpc.ServerServiceDefinition;

public class WorkerServiceImpl extends AbstractBindableService {

    private ExecutorServiceImpl0 dataServiceImpl0;

    public WorkerServiceImpl(DBManagerService manager, WorkerAsyncExecutor workerAsyncExecutor, WorkerOperationEntry workerOperationEntry,
                             long connectionTimeout, boolean useConnectionZeroCopy, boolean useConnectionBackPressureControl) {
        dataServiceImpl0 = new ExecutorServiceImpl0(manager, workerAsyncExecutor, workerOperationEntry, connectionTimeout, useConnectionZeroCopy, useConnectionBackPressureControl);
    }

    @Override
    public ServerServiceDefinition bindService() {
        // Passes the inner definition together with its overridden method descriptors to the
        // inherited two-argument bindService, which builds the definition returned here.
        return bindService(dataServiceImpl0.bindService(), dataServiceImpl0.getOverriddenMethodDescriptors());
    }
}
