/*
 * Entry-point server built on the local-manager bootstrap. main builds a system config and starts
 * the database and gRPC server; because start blocks until the server terminates, main returns
 * only on shutdown. addService registers a fixed set of services backed by the manager, executor
 * and operation entry created in startXDB, plus every gRPC service exposed by the manager's
 * components.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.core.component.Component;
import com.lorbenex.polars.execution.cpp.NativeTaskServiceImpl;
import com.lorbenex.polars.net.local.MasterStatusServiceImpl;
import com.lorbenex.polars.node.NodeManagerServiceImpl;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.server.meta.MetaServiceImpl;
import com.lorbenex.polars.server.operation.OperationServiceImpl;
import com.lorbenex.polars.server.transaction.TransactionServiceImpl;
import com.lorbenex.polars.server.worker.WorkerServiceImpl;
import com.lorbenex.polars.speed.SpeedTestServiceImpl;
import com.lorbenex.polars.utils.Utils;

import io.grpc.ServerBuilder;

import java.util.Collection;
import java.util.List;

public class BlockServer extends AbstractXDBServer {

    /**
     * Any Throwable from startup, such as a missing home path or a non-bind IOException, exits the
     * process with status -1, the message and the stack trace.
     */
    public static void main(String... args) {
        try {
            BlockServer blockServer = new BlockServer();
            blockServer.start(ImmutableServerConfig.createSystemConfig());

        } catch (Throwable throwable) {
            Utils.exit(-1, "SubProcess started failed. \n" + throwable.getMessage() + "\n" +
                    Throwables.getStackTraceAsString(throwable) + "\n" +
                    "SubProcess started failed. ");
        }
    }

    @Override
    protected ServerBuilder addService(ServerBuilder nettyServerBuilder, ImmutableServerConfig config) {
        // Relies on startXDB having set manager, executor, workerOperationEntry and
        // serverOperations, which the start order guarantees.
        ServerBuilder serverBuilder = nettyServerBuilder
                .addService(new MetaServiceImpl(manager))
                .addService(new OperationServiceImpl(manager, serverOperations))
                .addService(new WorkerServiceImpl(
                        manager,
                        executor,
                        workerOperationEntry,
                        config.getConnectionTimeout(),
                        config.isUseConnectionZeroCopy(),
                        config.isUseConnectionBackPressureControl())
                )
                .addService(new NodeManagerServiceImpl())
                .addService(new SpeedTestServiceImpl())
                .addService(new TransactionServiceImpl(manager))
                .addService(new MasterStatusServiceImpl(manager.getPolarsCenter().getCommonServiceManager().getStatusManager()))
                .addService(new NativeTaskServiceImpl());

        // Component services are added to nettyServerBuilder directly; gRPC builder methods return
        // the builder itself, so these land in the returned serverBuilder too.
        Collection<Component<?>> components = manager.getPolarsCenter().getComponentManager().getComponents();
        components.forEach(component -> {
            List<com.lorbenex.polars.core.component.GrpcService> grpcServices = component.getGrpcServices();
            grpcServices.forEach(
                    grpcService -> nettyServerBuilder.addService(grpcService.getServiceDefinition())
            );
        });

        return serverBuilder;
    }
}
