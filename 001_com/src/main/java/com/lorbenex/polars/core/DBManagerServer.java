/*
 * Boots and exposes one database node. The constructor ties a PolarsCenter built from options back
 * to this server and registers its shutdown. start0 brings up the process-wide resource plate,
 * executors, service manager, the center itself, memory listeners and loaded modules. Nearly every
 * accessor delegates to the center's runtime, component manager or common service manager, so
 * those must be populated before callers use them. Shutdown resources are pushed onto the
 * inherited closer as they come up, and close turns an IOException from it into an unchecked
 * error. Listeners registered here are told the port once the gRPC service reports it.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.PolarsCenterFactory;
import com.lorbenex.polars.core.component.SimplePolarsCenter;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManager;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.PolarsTimer;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.io.ContextManager;
import com.lorbenex.polars.io.SimpleContextManager;
import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.metadata.MetadataChangeListener;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.safe.EnvConditions;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.sql.AbstractSQLPlanner;
import com.lorbenex.polars.storage.DataStorageManagerException;
import com.lorbenex.polars.utils.Banner;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"WeakerAccess"})
public class DBManagerServer extends BaseCloseable implements AutoCloseable,
		MetadataChangeListener, StatementExecuteService, DBManagerService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DBManagerServer.class);


	// Captured once during class initialization, so it records the stack of whichever thread first
	// loaded this class, not of any later instance.
	private static StackTraceElement[] openStack4Debug =
			Thread.currentThread().getStackTrace();
	private final PolarsCenter polarsCenter;
	private final ContextManager contextManager;
	// Listeners run in registration order on each notifyGrpcServiceStart; one added after a
	// notification misses that port.
	private List<Consumer<Integer>> grpcStartListener = new ArrayList<>();

	// Builds the center from options with the factory, then continues in the private constructor.
	public DBManagerServer(PolarsOptions options) {
		this(PolarsCenterFactory.create(options));
	}

	private DBManagerServer(PolarsCenter polarsCenter) {
		this.polarsCenter = polarsCenter;
		// The back-reference is set before PolarsCenterFactory.init, so initialization already
		// finds this manager attached to the center.
		this.polarsCenter.setDBManager(this);
		contextManager = new SimpleContextManager();
		// The cast requires the factory to have produced a SimplePolarsCenter; any other
		// PolarsCenter fails here with ClassCastException.
		PolarsCenterFactory.init((SimplePolarsCenter)this.polarsCenter);
		closer.register(this.polarsCenter);

		// Shutdown step that unloads modules; its log lines read the DB name through the center,
		// and a failure is logged and then rethrown to the closer.
		closer.register(() -> {
			LOGGER.info("closing {} db manager", getDB().getName());
			try {
				ModuleManger.unload();
				LOGGER.info("[{}]DB manager is closed", getDB().getName());
			} catch (Exception e) {
				LOGGER.error("Closing db manager got error.", e);
				throw e;
			}
		});
	}

	// Service context handed to ServiceManager; it exposes only the shared ExecutorManager
	// singleton.
	private ServiceContext createServiceContext() {
		return new ServiceContext() {
			@Override
			public ExecutorManager getExecutorServiceManager() {
				return ExecutorManager.INSTANCE;
			}
		};
	}

	// Logs the banner for worker, master or standalone roles; any other role aborts startup with
	// UnsupportedOperationException.
	private void printBanner(RoleType type) {
		switch (type) {
			case WORKER:
				LOGGER.info("\n" + Banner.scanWorker());
				break;
			case MASTER:
				LOGGER.info("\n" + Banner.scanMaster());
				break;
			case STAND_ALON:
				LOGGER.info("\n" + Banner.scanStandalone());
				break;
			default:
				throw new UnsupportedOperationException(type.name());
		}
	}

	// Order matters here: executors start before ServiceManager is built on them, and the center
	// starts only after ServiceManager.INSTANCE is replaced. Closers for these singletons are
	// registered only after polarsCenter.start returns, so a failure before that leaves them
	// unregistered. Modules load last with the started server, and the banner prints only when
	// every earlier step succeeded.
	@Override
	public synchronized void start0() {
		LOGGER.info("Booting DBManager under logical path:{},disk path:{}",
				getDB().getLogicRoot(),
				polarsCenter.getRuntime().getFileSystem().getDiskAbsolutePath().toString());
		ResourcePlate.INSTANCE.init();
		ExecutorManager.INSTANCE.start();
		// Replaces the global instance on each boot, so code holding the previous ServiceManager
		// keeps the old one.
		ServiceManager.INSTANCE = new ServiceManager(createServiceContext());
		polarsCenter.start();

		MemListenerManager.ensureStart();
		closer.register(ResourcePlate.INSTANCE);
		closer.register(ExecutorManager.INSTANCE);
		closer.register(ServiceManager.INSTANCE);
		closer.register(MemListenerManager::stop);
		ModuleManger.load(this);
		printBanner(polarsCenter.getClusterManager().getRoleType());
	}


	// Both execute overloads forward unchanged to the component manager's statement service; this
	// class adds no timeout or transaction handling of its own.
	@Override
	public StatementResult execute(Statement statement, StatementContext context,
								   TxnContext txnContext) {
		return polarsCenter.getComponentManager().getStatementExecuteService()
				.execute(statement, context, txnContext);
	}

	@Override
	public StatementResult execute(Statement statement, StatementContext context,
								   TxnContext txnContext, long timeoutMillisecond) {
		return polarsCenter.getComponentManager().getStatementExecuteService()
				.execute(statement, context, txnContext, timeoutMillisecond);
	}


	@Override
	public MetaStore getMetaStore() {
		return polarsCenter.getRuntime().getMetaStore();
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
	public XPathSystem getFileSystem() {
		return polarsCenter.getRuntime().getFileSystem();
	}

	@Override
	public com.lorbenex.polars.execution.aspect.AspectManager getAspectManager() {
		return polarsCenter.getCommonServiceManager().getAspectManager();
	}

	@Override
	public SystemTableSpace getSystemTableSpace() {
		return polarsCenter.getComponentManager().getMemoryTableSpaceCenter().getSystemTableSpace();
	}

	@Override
	public Aurora getAurora() {
		return polarsCenter.getCommonServiceManager().getAurora();
	}

	@Override
	public DataNetworkManager getDataNetwork() {
		return polarsCenter.getCommonServiceManager().getDataNetwork();
	}

	public DB getDB() {
		return polarsCenter.getRuntime().getDb();
	}

	// Runs the inherited closer; its checked IOException is rethrown wrapped in
	// IllegalStateException, so callers see only unchecked failures or
	// DataStorageManagerException.
	@Override
	public void close() throws DataStorageManagerException {
		try {
			super.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public ArmManager getArmManager() {
		return polarsCenter.getCommonServiceManager().getArmManager();
	}

	// Removes the timer task keyed table_gc; stopEnvMonitorTask does the same for the env_monitor
	// key.
	public void stopGCTask() {
		PolarsTimer.INSTANCE.remove("table_gc");
	}

	public void stopEnvMonitorTask() {
		PolarsTimer.INSTANCE.remove("env_monitor");
	}

	@Override
	public String getNodeId() {
		return Constants.NODE_ID;
	}

	// Defined as the negation of the inherited isStart flag and final, so subclasses can't report
	// a different stopped state.
	@Override
	public final boolean isStopped() {
		return !isStart();
	}

	@Override
	public PolarsCenter getPolarsCenter() {
		return polarsCenter;
	}

	@Override
	public Collection<String> getLocalTableSpaces() {
		return polarsCenter.getComponentManager().getTableSpaceManagerService().getLocalTableSpaces();
	}

	@Override
	public TableSpaceDesc getTableSpaceDesc(String tableSpaceName) {
		return polarsCenter.getComponentManager().getTableSpaceManagerService()
				.getTableSpaceDesc(tableSpaceName);
	}

	@Override
	public void metadataChanged(String description) {
	}

	// The resource space manager is optional in the common services; when it is absent the state
	// check fails with this message instead of returning null.
	@Override
	public ResourceSpaceManager getResourceSpaceManager() {
		Optional<ResourceSpaceManager> masterResourceSpaceManager = polarsCenter.getCommonServiceManager().getResourceSpaceManager();
		Preconditions.checkState(masterResourceSpaceManager.isPresent(), "Don't have ResourceSpaceManager");
		return masterResourceSpaceManager.get();
	}

	@Override
	public ContextManager getContextManager() {
		return contextManager;
	}

	// Downcasts the table space service; any other implementation raises ClassCastException here.
	protected TableSpaceManager getTableSpaceService() {
		return (TableSpaceManager) polarsCenter.getComponentManager().getTableSpaceManagerService();
	}


	@Override
	public ExecutionTaskScheduler getScheduler() {
		return polarsCenter.getCommonServiceManager().getExecutionTaskScheduler();
	}

	// isSafe and safeInfo both read the disk-space condition at call time; nothing is cached.
	@Override
	public boolean isSafe() {
		return EnvConditions.isDiskSpaceSafe();
	}

	@Override
	public SchemaFactory getSchemaFactory() {
		return polarsCenter.getComponentManager().getTableSpaceManagerService().getSchemaFactory();
	}

	@Override
	public String safeInfo() {
		return "The disk is safe:[" + EnvConditions.isDiskSpaceSafe() + "]";
	}

	@Override
	public SpaceCenter getTableSpace(String tableSpaceName) {
		return polarsCenter.getComponentManager().getTableSpaceManagerService().getTableSpace(tableSpaceName);
	}

	@Override
	public AbstractSQLPlanner getPlanner() {
		return polarsCenter.getCommonServiceManager().getPlanner();
	}

	// Calls each registered listener synchronously on the caller's thread; an exception from one
	// stops the remaining ones.
	@Override
	public void notifyGrpcServiceStart(int port) {
		for (Consumer<Integer> consumer : grpcStartListener) {
			consumer.accept(port);
		}
	}

	@Override
	public void registerServerStartListener(Consumer<Integer> consumer) {
		grpcStartListener.add(consumer);
	}
}
