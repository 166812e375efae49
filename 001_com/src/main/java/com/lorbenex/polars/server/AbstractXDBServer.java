/*
 * Extends the server bootstrap with a local database manager. start runs startXDB first and
 * startServer second, so manager, executor, workerOperationEntry and serverOperations exist before
 * the subclass's addService builds gRPC services from them. startXDB builds PolarsOptions from the
 * server home path and config properties, loads module classes, then creates and starts
 * DBManagerServer. It also registers a callback that reports the bound gRPC port to the manager,
 * and puts its cleanup on the shared Closer.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.server.operation.ServerOperations;
import com.lorbenex.polars.server.worker.SimpleWorkerAsyncExecutor;
import com.lorbenex.polars.server.worker.SimpleWorkerOperationEntry;
import com.lorbenex.polars.server.worker.WorkerMessageAccepter;
import com.lorbenex.polars.server.worker.WorkerOperationEntry;

import java.nio.file.Paths;

abstract class AbstractXDBServer extends AbstractServer {

    protected io.grpc.Server server;

    protected DBManagerService manager;

    public AbstractXDBServer() {}

    public DBManagerService getManager() {
        return manager;
    }

    protected WorkerAsyncExecutor executor;

    protected WorkerOperationEntry workerOperationEntry;

    protected ServerOperations serverOperations;

    public void start(ImmutableServerConfig config) throws Exception {
        startXDB(config);
        startServer(config);
    }

    protected void startXDB(ImmutableServerConfig config) throws Exception {
        String serverHome = config.getServerHomePath();
        // A missing home path fails startup before any module loading or manager creation happens.
        if (serverHome == null) {
            throw new IllegalStateException(String.format("%s not set",
                    ImmutableServerConfig.ConfigKey.SERVER_HOME_PATH));
        }

        PolarsOptions options = new PolarsOptions("xdb", Paths.get(serverHome), config.getProperties4PolarsOptions());
        ModuleManger.loadConfigModuleClass();
        manager = new DBManagerServer(options);

        manager.start();

        // The port is known only after startServer binds, so it reaches the manager through the
        // started callback rather than here.
        addServerStartedCallBack(info -> manager.notifyGrpcServiceStart(info.getPort()));

        executor = new SimpleWorkerAsyncExecutor(manager);

        workerOperationEntry = new SimpleWorkerOperationEntry(new WorkerMessageAccepter(executor));

        serverOperations = new ServerOperations(this.manager);

        // Each close has its own try, so a failure in one does not skip the others. All three sit
        // inside the manager null check, so once manager is null, this hook does not close
        // executor or serverOperations either.
        closer.register(() -> {
            if (manager != null) {
                try {
                    manager.close();
                    manager = null;
                    System.out.println("Polars Server stop");
                } catch (Throwable e) {
                    System.out.println("Polars Server stop failed");
                    e.printStackTrace();
                }

                try {
                    executor.close();
                    executor = null;
                } catch (Exception e) {
                    System.out.println("WorkerExecutor close failed");
                    e.printStackTrace();
                }

                try {
                    serverOperations.close();
                    serverOperations = null;
                } catch (Exception e) {
                    System.out.println("Polars Server close server operations failed");
                    e.printStackTrace();
                }

            }
        });
    }
}
