/*
 * Starts the cluster's master process and builds the gRPC service set it exposes. main creates the
 * server, registers a shutdown callback that stops it, and then starts it from system
 * configuration; any startup failure ends the process with a stack trace. During startup
 * addService looks up the master-only components from the common service manager, fails fast if
 * any is missing, and binds one service implementation per component. Two services are added only
 * on conditions: the table optimizer when a configuration flag enables it, and configuration
 * storage when a configuration server exists.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.NodeCalculatorSchedule;
import com.lorbenex.polars.conf.auto.ConfigurationServer;
import com.lorbenex.polars.conf.auto.ConfigurationStoreServiceImpl;
import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.component.CommonServiceManager;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.rpc.SystemTableServiceImpl;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.task.rpc.TaskInfoMetaMasterImpl;
import com.lorbenex.polars.lake.base.catalog.CatalogServiceImpl;
import com.lorbenex.polars.lake.base.catalog.MasterLocalCatalogManager;
import com.lorbenex.polars.lake.base.catalog.SimpleMemoryCatalogManager;
import com.lorbenex.polars.lake.optimizer.OptimizerTaskManagerServiceImpl;
import com.lorbenex.polars.lake.optimizer.SimpleTableOptimizerTaskManager;
import com.lorbenex.polars.net.local.MasterStatusServiceImpl;
import com.lorbenex.polars.node.NodeManagerServiceImpl;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.server.master.MasterServiceImpl;
import com.lorbenex.polars.server.meta.MetaServiceImpl;
import com.lorbenex.polars.server.operation.OperationServiceImpl;
import com.lorbenex.polars.server.plugin.MasterServerPluginManager;
import com.lorbenex.polars.server.transaction.TransactionServiceImpl;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.space.mem.MasterMemoryManager;
import com.lorbenex.polars.space.mem.client.MemoryMetaServiceImpl;
import com.lorbenex.polars.utils.Utils;

import io.grpc.BindableService;
import io.grpc.ServerBuilder;

import java.util.Optional;

public class MasterServer extends ClusterDBServer {
    /**
     * Installs the master-specific plugin manager in the inherited field, so starPlugin later
     * starts master plugins rather than another role's.
     */
    public MasterServer() {
        serverPluginManager = new MasterServerPluginManager();
    }

    public static void main(String... args) {
        try {
            MasterServer masterServer = new MasterServer();
            // The shutdown callback is registered before start so that a process that is asked to
            // exit partway through startup still runs stop.
            SystemExitManager.systemClose(() -> {
                System.out.println(masterServer.serverRole() + " is shutting down");
                masterServer.stop();
            });

            masterServer.start(ClusterServerConfig.createSystemConfig());
        } catch (Throwable t) {
            Utils.exit(-1, "SubProcess started failed. \n" +
                    t.getMessage() + "\n" + Throwables.getStackTraceAsString(t) +
                    "\n" + "SubProcess started failed. ");
        }

    }

    @Override
    public void initNode(ClusterServerConfig config) {
        // Builds the node with the master role from the same config that start received.
        this.node = NodeBuilder.buildMaster(config);
    }

    @Override
    protected ServerBuilder addService(ServerBuilder builder, DBManagerService manager) {
        // Each master component is an Optional because the common service manager is shared with
        // other roles; a master cannot serve without these five, so a missing one stops the build
        // here, before any service is registered.
        CommonServiceManager commonServiceManager = manager.getPolarsCenter().getCommonServiceManager();
        Optional<MasterNodeCenter> masterCenter = commonServiceManager.getMasterCenter();
        Preconditions.checkArgument(masterCenter.isPresent(), "Master don't find MasterNodeCenter");
        Optional<MasterTaskManager> masterTaskManager = commonServiceManager.getMasterTaskManager();
        Preconditions.checkArgument(masterTaskManager.isPresent(), "Master don't find MasterTaskManager");
        Optional<MasterMemoryManager> masterMemoryManager = commonServiceManager.getMasterMemoryManager();
        Preconditions.checkArgument(masterMemoryManager.isPresent(), "Master don't find MasterMemoryManager");
        Optional<NodeCalculatorSchedule> nodeCalculatorSchedule = commonServiceManager.getNodeCalculatorSchedule();
        Preconditions.checkArgument(nodeCalculatorSchedule.isPresent(), "Master don't find nodeCalculatorSchedule");
        Optional<CatalogMeatStore> catalogMeatStore = manager.getPolarsCenter().getCommonServiceManager().getCatalogMeatStore();
        Preconditions.checkArgument(catalogMeatStore.isPresent(), "Master don't find catalogMetaStore");

        // Services are chained onto one builder; the order of addService calls does not matter to
        // gRPC dispatch, since each service is routed by its own name.
        ServerBuilder serverBuilder = builder.addService(new MetaServiceImpl(manager))
                .addService(new TransactionServiceImpl(manager))
                .addService(new OperationServiceImpl(manager, serverOperations))
                .addService(new MasterServiceImpl(manager, masterCenter.get(),
                        manager.getPolarsCenter().getOptions().getConfiguration(), nodeCalculatorSchedule.get()))
                .addService(new TaskInfoMetaMasterImpl(masterTaskManager.get(),
                        manager.getPolarsCenter().getOptions().getChannelManager(),
                        masterCenter.get().getWorkerInfos()))
                .addService(new NodeManagerServiceImpl(() ->
                    Server2Proto.transformRoleInfo(manager.getPolarsCenter().getClusterManager().getNodeInfo())))
                .addService(new MemoryMetaServiceImpl(masterMemoryManager.get()))
                .addService(new SystemTableServiceImpl(manager.getSystemTableSpace()))
                .addService(new MasterStatusServiceImpl(manager.getPolarsCenter().getCommonServiceManager().getStatusManager()))
                .addService(new CatalogServiceImpl(new MasterLocalCatalogManager(catalogMeatStore.get())));
        // 开启表优化器
        if (Boolean.parseBoolean(PdlConfig.getProperty(PdlConfKey.PDL_TABLE_OPTIMIZER_ENABLE.getKey()))) {
            // The master center is fetched again here; the checkArgument above has already proven
            // it present, so get() cannot fail.
            serverBuilder.addService(getOptimizerTaskManagerService(
                    manager.getPolarsCenter().getCommonServiceManager().getMasterCenter().get()));
        }
        if (manager.getPolarsCenter().getCommonServiceManager().getConfigurationServer().isPresent()) {
            serverBuilder.addService(new ConfigurationStoreServiceImpl(manager.getPolarsCenter()
                    .getCommonServiceManager().getConfigurationServer().get()));
        }
        return serverBuilder;
    }

    @Override
    protected void starPlugin() {
        // Uses the node built by initNode, so initNode must have run before plugins start.
        this.serverPluginManager.start(node.getManager().getPolarsCenter());
    }

    /**
     * Wires the table optimizer in four steps: an in-memory catalog named by a configuration
     * property and filled with all PDL properties, a task manager over that catalog, and a
     * listener registered on the master center under a fixed name so that worker state changes
     * reach the task manager. It returns the gRPC facade over the task manager.
     */
    private BindableService getOptimizerTaskManagerService(MasterNodeCenter masterNodeCenter){
        SimpleMemoryCatalogManager simpleMemoryCatalogManager = new SimpleMemoryCatalogManager();
        simpleMemoryCatalogManager.createCatalog(
                PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey()),
                PdlConfig.getPdlProperties());
        SimpleTableOptimizerTaskManager simpleTableOptimizerTaskManager =
                new SimpleTableOptimizerTaskManager(simpleMemoryCatalogManager);
        SimpleTableOptimizerTaskManager.NodeStateChangeListener nodeStateChangeListener =
                new SimpleTableOptimizerTaskManager.NodeStateChangeListener(simpleTableOptimizerTaskManager);
        masterNodeCenter.registerWorkerListener("TableOptimizerTaskManagerListener", nodeStateChangeListener);
        return new OptimizerTaskManagerServiceImpl(simpleTableOptimizerTaskManager);
    }
}
