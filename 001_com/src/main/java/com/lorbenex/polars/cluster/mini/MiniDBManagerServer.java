/*
 * Acts as a single DB manager service in front of a MiniCluster by forwarding almost everything to
 * the cluster's master service or to a chosen execute worker. Query, data-flow, analyze and
 * explain statements go to the worker found by executeWorkerType, and every other statement goes
 * to the master. Metadata, table space, schema, scheduler and planner lookups walk the master's
 * PolarsCenter. The constructor hands the cluster to a Closer, start0 adds the memory listener
 * shutdown, and close releases everything registered there. Periodic tasks are added to the shared
 * PolarsTimer under fixed names and removed later by those same names.
 */
package com.lorbenex.polars.cluster.mini;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.DB;
import com.lorbenex.polars.core.DataNetworkManager;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.Guardian;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManager;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.execution.PolarsTimer;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.io.ContextManager;
import com.lorbenex.polars.io.SimpleContextManager;
import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.metadata.MetadataChangeListener;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.AnalyzeTableStatement;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.ExplainQueryStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.safe.EnvConditions;
import com.lorbenex.polars.safe.Monitor;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.sql.AbstractSQLPlanner;
import com.lorbenex.polars.storage.DataStorageManagerException;
import com.lorbenex.polars.tools.map.hashmap.arena.ArenaGlobalMemPrinter;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VisibleForTesting
public class MiniDBManagerServer extends BaseCloseable
        implements AutoCloseable, MetadataChangeListener, StatementExecuteService, DBManagerService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MiniDBManagerServer.class);

    public MiniCluster getCluster() {
        return cluster;
    }

    /**
     * Registered with the closer in the constructor, so closing this server also closes the
     * cluster.
     */
    private final MiniCluster cluster;
    private final Closer closer = Closer.create();
    private final ContextManager contextManager = new SimpleContextManager();
    /**
     * Names the worker used to route statements; it stays empty until setExecuteWorkerType is
     * called, and execute fails its precondition if the cluster has no worker under this name.
     */
    private String executeWorkerType = "";
    private volatile boolean started = false;

    public MiniDBManagerServer(MiniCluster cluster) {
        this.cluster = cluster;
        closer.register(cluster);
    }

    /**
     * Registers MemListenerManager::stop right after starting it, so close() stops the listener
     * manager. Each call to start0 adds one more stop callback.
     */
    @Override
    public synchronized void start0() {
        MemListenerManager.ensureStart();
        closer.register(MemListenerManager::stop);
    }

    @Override
    public StatementResult execute(Statement statement, StatementContext statmentConext, TxnContext txnContext) {
        if (statement instanceof QueryStatement
                || statement instanceof DataFlowStatement
                || statement instanceof AnalyzeTableStatement
                || statement instanceof ExplainQueryStatement) {
            Optional<DBManagerService> executeWorker = cluster.getExecuteWorker(executeWorkerType);
            // Throws if no worker is registered under executeWorkerType; this overload gives no
            // message, unlike the timeout overload below.
            Preconditions.checkArgument(executeWorker.isPresent());
            return executeWorker.get().execute(statement, statmentConext, txnContext);
        } else {
            return cluster.getMasterDBManagerService().execute(statement, statmentConext, txnContext);
        }
    }

    @Override
    public StatementResult execute(Statement statement, StatementContext statementContext,
                                   TxnContext txnContext, long timeoutMillisecond) {

        if (statement instanceof QueryStatement
                || statement instanceof DataFlowStatement
                || statement instanceof AnalyzeTableStatement
                || statement instanceof ExplainQueryStatement) {
            Optional<DBManagerService> executeWorker = cluster.getExecuteWorker(executeWorkerType);
            Preconditions.checkArgument(executeWorker.isPresent(), "Can't find worker type : " + executeWorkerType);
            return executeWorker.get().execute(statement, statementContext, txnContext, timeoutMillisecond);
        } else {
            return cluster.getMasterDBManagerService().execute(statement, statementContext, txnContext,
                    timeoutMillisecond);
        }
    }

    /**
     * Changes only the routing of later execute calls; statements already dispatched are
     * unaffected.
     */
    public void setExecuteWorkerType(String executeWorkerType) {
        this.executeWorkerType = executeWorkerType;
    }

    @Override
    public MetaStore getMetaStore() {
        // Reads the meta store from the master's runtime; this server keeps no store of its own.
        return cluster.getMasterDBManagerService().getPolarsCenter().getRuntime().getMetaStore();
    }

    @Override
    public BinaryItemFileAppender getPlanNodeRecorder() {
        // Throws UnsupportedOperationException, as do the other accessors here that are not
        // delegated to the master or held locally.
        throw new UnsupportedOperationException();
    }

    @Override
    public VirtualFileSystemManager getVirtualFileSystems() {
        throw new UnsupportedOperationException();
    }

    @Override
    public XPathSystem getFileSystem() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AspectManager getAspectManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SystemTableSpace getSystemTableSpace() {
        return this.cluster.getMasterDBManagerService().getSystemTableSpace();
    }

    @Override
    public Aurora getAurora() {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void start() throws DataStorageManagerException, LogNotAvailableException {
        start0();
    }

    @Override
    public DataNetworkManager getDataNetwork() {
        throw new UnsupportedOperationException();
    }

    public DB getDB() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws DataStorageManagerException {
        try {
            closer.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ArmManager getArmManager() {
        throw new UnsupportedOperationException();
    }

    public void startPrintArenaMemTask() {
        // Adds the arena memory printer under the name arena_mem_printer, with both timing values
        // set to 30 seconds; stopPrintArenaMemTask removes it by the same name.
        PolarsTimer.INSTANCE.add("arena_mem_printer",
                new ArenaGlobalMemPrinter(),
                30, 30, TimeUnit.SECONDS);
    }

    public void stopPrintArenaMemTask() {
        PolarsTimer.INSTANCE.remove("arena_mem_printer");
    }

    public void startGCTask() {
        // Adds the Guardian for this server under table_gc; the timing values are 10 and
        // TimeUnit.DAYS.toMinutes(1L) = 1440, both in minutes.
        PolarsTimer.INSTANCE.add("table_gc",
                new Guardian(this), 10, TimeUnit.DAYS.toMinutes(1L), TimeUnit.MINUTES);
    }

    public void startEnvMonitorTask() {
        // The monitored directory comes from the master's file system disk path, so the master
        // must be reachable when this is called; both timing values use ENV_MONITOR_PERIOD_SECOND.
        PolarsTimer.INSTANCE.add("env_monitor",
                new Monitor(cluster.getMasterDBManagerService().getFileSystem().getDiskAbsolutePath().toFile()),
                Constants.ENV_MONITOR_PERIOD_SECOND,
                Constants.ENV_MONITOR_PERIOD_SECOND,
                TimeUnit.SECONDS);
    }

    public void stopGCTask() {
        // Must use the same name as startGCTask, or the task stays registered on the timer.
        PolarsTimer.INSTANCE.remove("table_gc");
    }

    public void stopEnvMonitorTask() {
        PolarsTimer.INSTANCE.remove("env_monitor");
    }

    @Override
    public String getNodeId() {
        // Returns the shared constant rather than an id from the cluster or the master.
        return Constants.NODE_ID;
    }

    @Override
    public final boolean isStopped() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PolarsCenter getPolarsCenter() {
        return cluster.getMasterDBManagerService().getPolarsCenter();
    }

    @Override
    public Collection<String> getLocalTableSpaces() {
        return cluster.getMasterDBManagerService()
                .getPolarsCenter()
                .getComponentManager()
                .getTableSpaceManagerService()
                .getLocalTableSpaces();
    }

    @Override
    public TableSpaceDesc getTableSpaceDesc(String tableSpace) {
        return cluster.getMasterDBManagerService()
                .getPolarsCenter()
                .getComponentManager()
                .getTableSpaceManagerService()
                .getTableSpaceDesc(tableSpace);
    }

    @Override
    public void metadataChanged(String event) {
    }

    @Override
    public ResourceSpaceManager getResourceSpaceManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ContextManager getContextManager() {
        // Created once per server instance and not taken from the master.
        return contextManager;
    }

    @Override
    public void registerServerStartListener(Consumer<Integer> integerConsumer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyGrpcServiceStart(int port) {
        throw new UnsupportedOperationException();
    }

    protected TableSpaceManager getTableSpaceService() {
        // Casts the master's table space manager service, so this throws ClassCastException if
        // that service is not a TableSpaceManager.
        return (TableSpaceManager) cluster.getMasterDBManagerService().getPolarsCenter().getComponentManager().getTableSpaceManagerService();
    }

    @Override
    public ExecutionTaskScheduler getScheduler() {
        return cluster.getMasterDBManagerService().getPolarsCenter().getCommonServiceManager().getExecutionTaskScheduler();
    }

    @Override
    public boolean isSafe() {
        // Reads the disk-space flag on every call, so the answer can change between calls.
        return EnvConditions.isDiskSpaceSafe();
    }

    @Override
    public SchemaFactory getSchemaFactory() {
        return cluster.getMasterDBManagerService().getPolarsCenter().getComponentManager()
                .getTableSpaceManagerService().getSchemaFactory();
    }

    @Override
    public String safeInfo() {

        // Reports the same flag as isSafe, read again here, for example "The disk is safe:[true]".
        return "The disk is safe:[" + EnvConditions.isDiskSpaceSafe() + "]";
    }

    @Override
    public SpaceCenter getTableSpace(String tableSpace) {
        return cluster.getMasterDBManagerService().getPolarsCenter().getComponentManager()
                .getTableSpaceManagerService().getTableSpace(tableSpace);
    }

    @Override
    public AbstractSQLPlanner getPlanner() {
        return cluster.getMasterDBManagerService().getPolarsCenter().getCommonServiceManager().getPlanner();
    }

}
