/*
 * Runs the client-side gRPC server on the configured port, adding the standard data service only
 * when the service manager provides a data buffer manager. A state machine tracks INIT, STARTED
 * and STOPPED. start0 must run in INIT and, once the server is running, moves the machine to
 * STARTED. Server shutdown is registered with the inherited closer, so close sets STOPPED and then
 * lets the base close stop the server.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.PolarsClientGrpcServerManager;
import com.lorbenex.polars.api.PolarsClientServiceManager;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.data.service.DataBufferManager;
import com.lorbenex.polars.data.service.server.StdDataServiceImpl;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;

import io.grpc.Server;
import io.grpc.ServerBuilder;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplePolarsClientGrpcServerManager extends BaseCloseable implements PolarsClientGrpcServerManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePolarsClientGrpcServerManager.class);
    /**
     * Null until start0 builds it.
     */
    private Server server;
    private final StateMachine<ManagerState> stateMachine;
    private final PolarsClientServiceManager polarsClientServiceManager;
    private final int port;

    private final String host;

    public SimplePolarsClientGrpcServerManager(PolarsClientServiceManager polarsClientServiceManager, String host, int port){
        this.polarsClientServiceManager = polarsClientServiceManager;
        // Starts in INIT. STOPPED is given as the only entry in the state list.
        stateMachine = new StateMachine<ManagerState>("PolarsClientGrpcManagerStateMachine", MoreExecutors.directExecutor(), ManagerState.INIT, ImmutableList.of(ManagerState.STOPPED));
        this.port = port;
        this.host = host;
    }


    public static SimplePolarsClientGrpcServerManager create(Config config, PolarsClientServiceManager polarsClientServiceManager){
        return new SimplePolarsClientGrpcServerManager(
                polarsClientServiceManager,
                config.getClientGrpcServerHost(),
                config.getClientGrpcServerPort()
        );
    }


    @Override
    protected void start0() {
        // Only INIT may start, so a second start, or a start after close, throws
        // IllegalArgumentException.
        Preconditions.checkArgument(this.stateMachine.get().equals(ManagerState.INIT), "GrpcServerManager start must init status, but found : " + this.stateMachine.get() );
        // The server binds by port alone; host is only reported back through getHost.
        final ServerBuilder<?> serverBuilder = ServerBuilder.forPort(this.port);
        Optional<DataBufferManager> dataBufferManager = polarsClientServiceManager.getDataBufferManager();
        // With no buffer manager, the server still starts but with no service added here.
        dataBufferManager.ifPresent(bufferManager -> serverBuilder.addService(new StdDataServiceImpl(bufferManager)));
        server = serverBuilder.build();
        try {
            this.server.start();
        } catch (IOException e) {
            // Start failure surfaces as an unchecked exception, and no shutdown hook is
            // registered.
            throw new RuntimeException("Grpc server start failed", e);
        }
        // Registered only after a successful start, so close never shuts down a server that did
        // not start.
        this.closer.register(() -> {
            this.server.shutdownNow();
            try {
                // Waits at most 10 seconds after shutdownNow. On interrupt it restores the
                // thread's interrupt flag and rethrows unchecked.
                this.server.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                LOGGER.error("Grpc server awaitTerminate interrupter", e);
                throw new RuntimeException("Grpc server awaitTerminate interrupter", e);
            }
        });
        this.stateMachine.compareAndSet(ManagerState.INIT, ManagerState.STARTED);
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public String getHost() {
        return this.host;
    }


    @Override
    public void close() throws IOException {
        // The state becomes STOPPED before the inherited closer shuts the server down.
        this.stateMachine.set(ManagerState.STOPPED);
        super.close();
    }


    enum ManagerState {
        INIT,
        STARTED,
        STOPPED
    }

}
