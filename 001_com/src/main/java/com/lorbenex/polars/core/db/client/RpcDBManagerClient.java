/*
 * Runs the service on top of a PolarsCenter, answering most getters and statement calls through
 * the center's component and common service managers. Construction registers this object with the
 * center as its DB manager and then initialises the center, which must be a SimplePolarsCenter.
 * The isStopped flag guards start and close. start brings up the center, memory listeners, modules
 * and, when configured, a task watchdog, and registers a teardown for each on a Closer that close
 * runs. The context manager is the one the watchdog watches. gRPC start listeners are kept in a
 * plain list that notifyGrpcServiceStart walks in order. Several getters throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.core.db.client;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.DataNetworkManager;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.PolarsCenterFactory;
import com.lorbenex.polars.core.component.SimplePolarsCenter;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.execution.task.TaskWatchdogService;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.io.ContextManager;
import com.lorbenex.polars.io.SimpleContextManager;
import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.sql.AbstractSQLPlanner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcDBManagerClient implements DBManagerService {
    private static final Logger LOGGER = LoggerFactory.getLogger(Configuration.class);
    private final PolarsCenter polarsCenter;
    private final Closer closer = Closer.create();
    /**
     * Starts as true, so the first start runs the full startup and a close before any start does
     * nothing.
     */
    private final AtomicBoolean isStopped = new AtomicBoolean(true);
    /**
     * The same instance is handed to the task watchdog in start and returned by getContextManager.
     */
    private final ContextManager contextManager = new SimpleContextManager();

    /**
     * Listeners are kept in registration order with no deduplication, so a consumer added twice
     * receives the port twice.
     */
    private List<Consumer<Integer>> grpcStartListener = new ArrayList<>();

    private RpcDBManagerClient(PolarsOptions options) {
        // The center is built from the options by PolarsCenterFactory, and the constructor below
        // then wires and initialises it.
        this(PolarsCenterFactory.create(options));
    }

    public RpcDBManagerClient(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
        // The center is given this instance as its DB manager before init runs on it.
        this.polarsCenter.setDBManager(this);
        // The cast throws ClassCastException for any PolarsCenter that is not a
        // SimplePolarsCenter.
        PolarsCenterFactory.init((SimplePolarsCenter) this.polarsCenter);
    }

    public static RpcDBManagerClient create(PolarsOptions options) {
        return new RpcDBManagerClient(options);
    }

    /**
     * The timeout is passed on to the component manager's statement execute service instead of
     * being dropped by the interface default.
     */
    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext, long timeoutMillisecond) {
        return polarsCenter.getComponentManager().getStatementExecuteService().execute(statement, context, txnContext, timeoutMillisecond);
    }

    @Override
    public SpaceCenter getTableSpace(String tableSpaceName) {
        return polarsCenter.getComponentManager().getTableSpaceManagerService().getTableSpace(tableSpaceName);
    }

    @Override
    public AbstractSQLPlanner getPlanner() {
        return polarsCenter.getCommonServiceManager().getPlanner();
    }

    @Override
    public String getNodeId() {
        // The node id is the UUID of this node's identity as reported by the cluster manager.
        return polarsCenter.getClusterManager().getNodeInfo().getIdentity().getUuid();
    }

    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        return polarsCenter.getComponentManager().getStatementExecuteService().execute(statement, context, txnContext);
    }

    @Override
    public ExecutionTaskScheduler getScheduler() {
        return polarsCenter.getCommonServiceManager().getExecutionTaskScheduler();
    }

    @Override
    public AspectManager getAspectManager() {
        return polarsCenter.getCommonServiceManager().getAspectManager();
    }

    @Override
    public Collection<String> getLocalTableSpaces() {
        return polarsCenter.getComponentManager().getTableSpaceManagerService().getLocalTableSpaces();
    }

    @Override
    public XPathSystem getFileSystem() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SystemTableSpace getSystemTableSpace() {
        // The system table space is taken from the memory table space center.
        return polarsCenter.getComponentManager().getMemoryTableSpaceCenter().getSystemTableSpace();
    }

    @Override
    public boolean isStopped() {
        return isStopped.get();
    }

    @Override
    public BinaryItemFileAppender getPlanNodeRecorder() {
        return polarsCenter.getCommonServiceManager().getPlanNodeRecorder();
    }

    @Override
    public VirtualFileSystemManager getVirtualFileSystems() {
        return polarsCenter.getCommonServiceManager().getVirtualFileSystemManager();
    }

    @Override
    public MetaStore getMetaStore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SchemaFactory getSchemaFactory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataNetworkManager getDataNetwork() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TableSpaceDesc getTableSpaceDesc(String tableSpaceName) {
        return polarsCenter.getComponentManager().getTableSpaceManagerService().getTableSpaceDesc(tableSpaceName);
    }

    @Override
    public boolean isSafe() {
        // Returns a fixed value without asking the center; safeInfo below does the same.
        return true;
    }

    @Override
    public String safeInfo() {
        return "safe";
    }

    /**
     * This client keeps no separate start flag for this query; it throws
     * UnsupportedOperationException, and isStopped reports the state.
     */
    @Override
    public boolean isStart() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start() {
        // Startup runs only while stopped, so a second start while running does nothing.
        if (isStopped.get()) {
            this.polarsCenter.start();
            // The center is registered on the closer right after it starts, so close stops it.
            closer.register(this.polarsCenter);
            // The flag turns false before the later steps, so if module loading or the watchdog
            // setup throws, close still runs the closer and releases what was registered so far.
            isStopped.set(false);

            MemListenerManager.ensureStart();
            ModuleManger.load(this);
            // Unloading is registered next to the load, so close undoes what ModuleManger.load did
            // for this instance.
            closer.register(ModuleManger::unload);

            // The watchdog is created only when this setting is positive, and zero or a negative
            // value skips it. For example, a value of 30 gives Duration.ofSeconds(30) as the first
            // duration, and the second is fixed at 100 ms.
            long timeout = polarsCenter.getOptions().getConfiguration().getLongValue(Keys.TASK_WATCHDOG_TIMEOUT_SECOND);
            if (timeout > 0) {
                TaskWatchdogService taskWatchdogService = new TaskWatchdogService(Duration.ofSeconds(timeout), Duration.ofMillis(100));
                taskWatchdogService.watch(contextManager);
                taskWatchdogService.start();
                // The watchdog's close is registered on the closer, so close stops the watchdog
                // together with the center.
                closer.register(taskWatchdogService::close);
            }
        }
    }

    @Override
    public void close() {
        // Does nothing unless started, so a repeated close has no effect.
        if (!isStopped.get()) {
            try {
                // MemListenerManager.stop runs only when the closer finishes without an
                // IOException. On failure it is skipped and the error is logged and rethrown as a
                // RuntimeException.
                closer.close();
                MemListenerManager.stop();
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(this.getClass().getSimpleName() + "start failed", e);
            } finally {
                // Runs even when closing fails, so the client counts as stopped afterwards and a
                // later start runs the full startup again.
                isStopped.set(true);
            }
        }
    }

    @Override
    public ArmManager getArmManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PolarsCenter getPolarsCenter() {
        return polarsCenter;
    }

    @Override
    public ResourceSpaceManager getResourceSpaceManager() {
        // The common service manager may lack a resource space manager. Instead of returning an
        // empty value, checkState fails with a message when it is absent.
        Optional<ResourceSpaceManager> masterResourceSpaceManager = polarsCenter.getCommonServiceManager().getResourceSpaceManager();
        Preconditions.checkState(masterResourceSpaceManager.isPresent(), "Don't have ResourceSpaceManager");
        return masterResourceSpaceManager.get();
    }

    @Override
    public Aurora getAurora() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ContextManager getContextManager() {
        return contextManager;
    }

    @Override
    public void registerServerStartListener(Consumer<Integer> consumer) {
        grpcStartListener.add(consumer);
    }

    @Override
    public void notifyGrpcServiceStart(int port) {
        // Each listener gets the port in registration order; an exception thrown by one listener
        // stops the loop, so the listeners after it are not called.
        for (Consumer<Integer> consumer : grpcStartListener) {
            consumer.accept(port);
        }
    }
}
