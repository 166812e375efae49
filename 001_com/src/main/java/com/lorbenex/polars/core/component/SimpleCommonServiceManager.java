/*
 * Builds, wires and owns the shared services of one node, choosing local or RPC-backed variants
 * from the node's cluster role: master, worker or stand-alone. The constructor creates most
 * services in a fixed order, because later services capture earlier ones, and registers each
 * closeable with the inherited closer. create() builds the planner and starts Aurora, then calls
 * the constructor. start0 later schedules the timer jobs and starts the data network, journal,
 * metrics, arm modules and status manager. The execution scheduler and plan-node recorder are
 * built lazily, only after start, and close() releases them with everything else.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.arm.SimpleArmCenter;
import com.lorbenex.polars.arm.module.ArmModules;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.block.planner.LogicalPlannerProgram;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.NodeCalculatorSchedule;
import com.lorbenex.polars.cluster.NodeConfigurationManager;
import com.lorbenex.polars.cluster.SimpleMasterNodeCenter;
import com.lorbenex.polars.cluster.SimpleNodeCalculatorSchedule;
import com.lorbenex.polars.cluster.SimpleNodeConfigurationManager;
import com.lorbenex.polars.cluster.SimpleWorkerInfoView;
import com.lorbenex.polars.cluster.node.HeartbeatExpress;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.conf.auto.AutoConfigurationServer;
import com.lorbenex.polars.conf.auto.AutoSyncConfigurationManager;
import com.lorbenex.polars.conf.auto.ConfigurationServer;
import com.lorbenex.polars.core.DataNetworkManager;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.ClusterGuardian;
import com.lorbenex.polars.core.gc.Guardian;
import com.lorbenex.polars.core.lock.DBTableDataLockManager;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.phys.QueryPlanner;
import com.lorbenex.polars.core.sys.SyncSysTaskManager;
import com.lorbenex.polars.core.sys.SyncSysTaskRunner;
import com.lorbenex.polars.core.transaction.TxnTimeoutCleanTask;
import com.lorbenex.polars.core.ts.mem.LocalMemTableSpaceManager;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceCenter;
import com.lorbenex.polars.core.ts.mem.WorkerMemTableSpaceManager;
import com.lorbenex.polars.core.ts.rpc.SystemTableServiceClient;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.execution.ETLOperatorScheduler;
import com.lorbenex.polars.execution.ExecutionManager;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.OperatorSchedulerBase;
import com.lorbenex.polars.execution.PolarsRocket;
import com.lorbenex.polars.execution.PolarsTimer;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.Rocket;
import com.lorbenex.polars.execution.RocketFactory;
import com.lorbenex.polars.execution.RocketGenerator;
import com.lorbenex.polars.execution.SimpleExecutionManager;
import com.lorbenex.polars.execution.SimpleRocketFactory;
import com.lorbenex.polars.execution.SimpleTaskPoolManager;
import com.lorbenex.polars.execution.SimpleWorkerManager;
import com.lorbenex.polars.execution.WorkerManager;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.execution.cpp.PolarsNativeRocket;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.job.MasterTerminateTaskBinaryRecorder;
import com.lorbenex.polars.execution.job.warehouse.database.MasterTerminateTaskSqlPersist;
import com.lorbenex.polars.execution.job.warehouse.database.PgDataBaseClient;
import com.lorbenex.polars.execution.task.TaskPool;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.execution.task.program.SimpleTaskProgramManager;
import com.lorbenex.polars.execution.task.program.StrictTaskProgramManager;
import com.lorbenex.polars.execution.task.program.TaskProgramManager;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.execution.task.scheduler.ExecutorResourceApplicant;
import com.lorbenex.polars.execution.task.scheduler.LocalExecutorResourceApplicant;
import com.lorbenex.polars.execution.task.scheduler.PriorityExecutionTaskScheduler;
import com.lorbenex.polars.execution.task.scheduler.RpcExecutorResourceApplicant;
import com.lorbenex.polars.execution.task.scheduler.SimpleExecutionTaskScheduler;
import com.lorbenex.polars.journal.Journal;
import com.lorbenex.polars.journal.JournalSubscriber;
import com.lorbenex.polars.metric.MetricsSystem;
import com.lorbenex.polars.mpp.rocket.MppRocket;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.StatusManagerConfig;
import com.lorbenex.polars.net.StatusManagerService;
import com.lorbenex.polars.net.client.RpcStatusManager;
import com.lorbenex.polars.net.client.StatusClient;
import com.lorbenex.polars.net.local.LocalStatusManager;
import com.lorbenex.polars.net.local.NotifyMissingToAllWorkerListener;
import com.lorbenex.polars.proto.space.SpaceConfig;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.safe.Monitor;
import com.lorbenex.polars.space.ResourceSpace;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.space.mem.LocalMemoryManager;
import com.lorbenex.polars.space.mem.MasterMemoryManager;
import com.lorbenex.polars.space.mem.MemoryManager;
import com.lorbenex.polars.space.mem.MemoryMetaClient;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.space.mem.RpcMemoryManager;
import com.lorbenex.polars.spi.data.tools.BinaryItem;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.spi.data.utils.PolarsConstants;
import com.lorbenex.polars.sql.AbstractSQLPlanner;
import com.lorbenex.polars.sql.CalcitePlanner;
import com.lorbenex.polars.tools.store.BinaryItemFileAppenderHelper;
import com.lorbenex.polars.utils.Constants;

import io.grpc.ManagedChannel;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each getter returns a service built here; the Optional getters return empty for services that
 * this node's role does not create.
 */
public class SimpleCommonServiceManager extends BaseCloseable implements CommonServiceManager, XCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleCommonServiceManager.class);
    private final PolarsCenter polarsCenter;
    private final AbstractSQLPlanner sqlPlanner;
    private final VirtualFileSystemManager virtualFileSystemManager;
    private final WorkerManager workerManager;
    private final Aurora aurora;
    private final AspectManager aspectManager;
    private final PolarsTimer polarsTimer;
    private final ArmModules armModules;
    private final ArmManager armManager;
    private final DataNetworkManager dataNetworkManager;
    private final TableDataLockManager tableDataLockManager;
    private final MemoryManager memoryManager;
    private final StatusManagerService statusManager;
    private final MemoryTrackingManager memoryTrackingManager;
    private final TaskPoolManager taskPoolManager;
    private final SyncSysTaskManager syncSysTaskManager;
    private final TaskProgramManager taskProgramManager;
    /**
     * Set only on a master, to a store rooted at the lake root's "catalog" directory.
     */
    private CatalogMeatStore catalogMeatStore = null;
    private ResourceSpaceManager resourceSpaceManager;// may null if role type is worker
    /**
     * Assigned only in the constructor's master branch, so it stays null on workers and
     * stand-alone nodes; start0 dereferences it only when the node is a master.
     */
    @Nullable
    private MasterNodeCenter masterNodeCenter;
    private MasterMemoryManager masterMemoryManager;// may null if role type is worker
    private MasterTaskManager masterTaskManager;// may null if role type is worker
    /**
     * Built only on a master, from the master node center's worker infos.
     */
    private NodeCalculatorSchedule nodeCalculatorSchedule;
    /**
     * Set by processDefaultMasterTaskWarehouseRegister, so it is non-null only on a master.
     */
    private MasterTerminateTaskBinaryRecorder masterTerminateTaskBinaryRecorder;
    /**
     * Created on the first call to getExecutionTaskScheduler and reused afterwards; that method's
     * lock guards it.
     */
    private ExecutionTaskScheduler scheduler;
    /**
     * Created on the first call to getPlanNodeRecorder, under the same lock pattern as the
     * scheduler.
     */
    private BinaryItemFileAppender planNodeRecorder;
    /**
     * Set by startJournal only when the XDB journal is enabled.
     */
    private JournalSubscriber journalSubscriber;
    private final RocketContainer rocketContainer;
    /**
     * Null on a master whose configuration center is disabled, and on any role other than master
     * or worker.
     */
    private ConfigurationServer configurationServer;

    public SimpleCommonServiceManager(PolarsCenter polarsCenter, AbstractSQLPlanner sqlPlanner, VirtualFileSystemManager virtualFileSystemManager, Aurora aurora) {
        this.polarsCenter = polarsCenter;
        this.sqlPlanner = sqlPlanner;
        this.virtualFileSystemManager = virtualFileSystemManager;
        try {
            // Created first: the stand-alone resource-space lookup built below reads
            // this.taskPoolManager, and the task program manager takes its default pool.
            this.taskPoolManager = initTaskPoolManager(Constants.TERMINATE_TASK_IN_MEMORY_SIZE);
            if (polarsCenter.getClusterManager().isMaster()) {
                // Must exist before initResourceSpaceManager, because on a master that call binds
                // masterTaskManager::getTask, and binding a method reference to a null receiver
                // throws NullPointerException at once.
                this.masterTaskManager = new MasterTaskManager(Constants.TERMINATE_TASK_IN_MEMORY_SIZE);//初始化TaskWarehouse
                processDefaultMasterTaskWarehouseRegister(masterTaskManager);
                closer.register(masterTaskManager);
            }
            // Must precede initMemoryManager, which on a non-worker node fails its state check
            // when no resource space manager exists; the call returns null on a cluster worker.
            this.resourceSpaceManager = initResourceSpaceManager(polarsCenter);//初始化资源空间管理
            this.memoryManager = initMemoryManager(polarsCenter, polarsCenter.getOptions().getChannelManager());//初始化内存管理
            // Asks the memory manager for a tracking manager named "SystemMem", sized to the
            // manager's full maximum memory.
            this.memoryTrackingManager = memoryManager.apply("SystemMem", memoryManager.getMaxMemory());
            // The thread-pool model comes from configuration. An unknown value throws
            // IllegalArgumentException, which the catch below turns into a full close before it
            // rethrows.
            this.taskProgramManager = createTaskProgramManager(polarsCenter.getOptions().getConfiguration(),
                    this.taskPoolManager.getDefaultPool());//初始化任务运行线程池
            closer.register(this.taskProgramManager);
            // Assigned before initRockets, which reads it through getWorkerManager to build the
            // operator schedulers.
            this.workerManager = new SimpleWorkerManager(taskProgramManager);
            this.rocketContainer = initRockets();
            this.aurora = aurora;
            this.tableDataLockManager = new DBTableDataLockManager();
            this.aspectManager = new AspectManager();
            // Only constructed and registered here; jobs are added to it and it is started in
            // start0.
            this.polarsTimer = closer.register(new PolarsTimer());
            this.armModules = new ArmModules();
            this.syncSysTaskManager = new SyncSysTaskManager();
            this.armManager = new ArmManager(new SimpleArmCenter(armModules, aspectManager, polarsCenter.getDBManager(),
                    polarsCenter.getRuntime().getMetaStore(), polarsCenter.getOptions().getDb().getLogicRoot()));
            // The manager name is the runtime database name with "_dn" appended, e.g. database
            // "sales" gives "sales_dn".
            this.dataNetworkManager = new DataNetworkManager(polarsCenter.getRuntime().getDb().getName() + "_dn",
                    polarsCenter.getRuntime().getMetaStore());
            // Master-only services: the catalog store, per-worker memory accounting, the node
            // center and the node calculator schedule.
            if (polarsCenter.getClusterManager().isMaster()) {
                catalogMeatStore = new CatalogMeatStore(polarsCenter.getOptions().getFileSystem().getLakeRoot().resolve("catalog"),
                        polarsCenter.getRuntime().getMetaStore());//初始化CatalogMetaStore
                SimpleNodeConfigurationManager simpleNodeConfigurationManager = new SimpleNodeConfigurationManager();
                // Binds resourceSpaceManager, which initResourceSpaceManager has already created
                // for this node.
                masterMemoryManager = new MasterMemoryManager(resourceSpaceManager::getResourceSpace);
                // Right after creation, the task manager, the memory manager and the configuration
                // manager are registered as worker listeners, and the configuration manager is
                // also registered as a monitor listener.
                masterNodeCenter = createMasterNodeCenter(polarsCenter, simpleNodeConfigurationManager,
                        new SimpleWorkerInfoView(simpleNodeConfigurationManager, masterMemoryManager, masterTaskManager));
                masterNodeCenter.registerWorkerListener("MasterTaskManagerListener",
                        new MasterTaskManager.NodeStateChangeListener(masterTaskManager));
                masterNodeCenter.registerWorkerListener("MasterMemoryManagerListener",
                        new MasterMemoryManager.NodeStateChangeListener(masterMemoryManager));
                masterNodeCenter.registerWorkerListener("MasterNodeConfigurationManager",
                        simpleNodeConfigurationManager);
                masterNodeCenter.registerMonitorListener("MasterNodeConfigurationManager",
                        simpleNodeConfigurationManager);
                closer.register(masterNodeCenter);
                // Takes the worker infos of the node center just built, so it must come after
                // createMasterNodeCenter.
                nodeCalculatorSchedule = closer.register(new SimpleNodeCalculatorSchedule(masterNodeCenter.getWorkerInfos(), 128));
            }
            // Only created and registered here; statusManager.start runs in start0.
            this.statusManager = closer.register(initStatusManager(polarsCenter, polarsCenter.getOptions().getChannelManager()));
            this.configurationServer = createConfigurationServer(polarsCenter);
            // armModules and armManager are not registered as closeables themselves, so their
            // close and stop methods are registered as hooks.
            closer.register(armModules::close);
            closer.register(armManager::stop);
            // The Aurora instance is started in create(), but it is registered for closing only here,
            // or below when construction fails.
            closer.register(aurora);
        } catch (RuntimeException e) {
            // Aurora was started by create() but is not yet registered, so it is registered here
            // before close() releases everything registered so far, such as the master task
            // manager, the resource space manager and the rockets.
            closer.register(aurora);
            try {
                close();
            } catch (IOException closeError) {
                // A failure while closing is attached to the original exception, which is then
                // rethrown so the caller sees the construction error.
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    /**
     * Builds the optional SQL task warehouse from Constants.PROPERTIES. The enable flag must equal
     * "true" ignoring case, and password, url, user and table name must all be set; for example,
     * enable "TRUE" with no url returns empty. Any Throwable from reading the properties or from
     * construction is logged and also yields empty, so a broken database setup leaves only the
     * binary warehouse and does not abort construction.
     */
    private static Optional<MasterTerminateTaskSqlPersist> generateMasterTerminateTaskSqlPersist() {
        try {
            String enable = Constants.PROPERTIES.getProperty("polars.task.persist.database.enable");
            if (enable == null || !enable.equalsIgnoreCase("true")) {
                return Optional.empty();
            } else {
                String password = Constants.PROPERTIES.getProperty("polars.task.persist.database.password");
                String url = Constants.PROPERTIES.getProperty("polars.task.persist.database.url");
                String user = Constants.PROPERTIES.getProperty("polars.task.persist.database.user");
                String tableName = Constants.PROPERTIES.getProperty("polars.task.persist.database.table.name");
                if (password == null || url == null || user == null || tableName == null)
                    return Optional.empty();
                else
                    return Optional.of(new MasterTerminateTaskSqlPersist(new PgDataBaseClient(), url, user, password, tableName));
            }
        } catch (Throwable e) {
            LOGGER.warn("persist to database failed", e);
            return Optional.empty();
        }
    }

    /**
     * Registers the warehouses that receive terminated master tasks: always a binary recorder
     * under the journal path, plus the SQL persister when generateMasterTerminateTaskSqlPersist
     * yields one. As a side effect it sets masterTerminateTaskBinaryRecorder.
     */
    private void processDefaultMasterTaskWarehouseRegister(MasterTaskManager masterTaskManager) {
        //注册默认的TaskWarehouse
        masterTerminateTaskBinaryRecorder = new MasterTerminateTaskBinaryRecorder(Paths.get(Constants.JOURNAL_PATH), "MasterTerminalTaskRecorder");
        String binaryName = "MasterTaskBinaryWarehouse";
        masterTaskManager.registerMasterTaskWarehouse(binaryName, masterTerminateTaskBinaryRecorder);
        //可选择MasterTerminateTaskSqlPersist
        Optional<MasterTerminateTaskSqlPersist> masterTerminateTaskSqlPersist = generateMasterTerminateTaskSqlPersist();
        if (masterTerminateTaskSqlPersist.isPresent()) {
            String sqlName = "MasterTaskSqlWarehouse";
            masterTaskManager.registerMasterTaskWarehouse(sqlName, masterTerminateTaskSqlPersist.get());
        }
    }

    /**
     * Chooses the task runner model by the lowercased configuration value, so "Strict" and
     * "strict" match alike. "common" runs tasks on a fixed executor of
     * TASK_PARALLEL_EXECUTE_MAX_SIZE threads obtained from ExecutorManager; "strict" passes only
     * the task pool to StrictTaskProgramManager.
     */
    private TaskProgramManager createTaskProgramManager(Configuration configuration, TaskPool taskPool) {
        String lowerConfigValue = configuration.getStringValue(Keys.TASK_RUNNER_THREAD_POOL_MODEL).toLowerCase();
        switch (lowerConfigValue) {
            case "common":
                return new SimpleTaskProgramManager("defaultTaskProgramManager",
                        ExecutorManager.INSTANCE.applyFixed("defaultTaskProgramManagerPool",
                                Constants.TASK_PARALLEL_EXECUTE_MAX_SIZE), taskPool);
            case "strict":
                return new StrictTaskProgramManager(taskPool);
            default:
                throw new IllegalArgumentException("unknown task runner thread pool model:" + lowerConfigValue);
        }
    }

    /**
     * Factory that builds the Calcite planner, resolves the Aurora disk path and starts Aurora
     * before the constructor runs. It then hands Aurora to the constructor, which takes over its
     * shutdown.
     */
    public static SimpleCommonServiceManager create(PolarsCenter simplePolarsCenter) {
        AbstractSQLPlanner planner = new CalcitePlanner(simplePolarsCenter, 67108864L);
        Path diskPath = simplePolarsCenter.getRuntime().getFileSystem().getDiskAbsolutePath();
        // When the stand-alone disk path flag is on, AURORA_DISK_PATH replaces the runtime disk
        // path and must already exist. The check throws before Aurora is created, so nothing needs
        // closing.
        if (Constants.AURORA_DISK_PATH_STANDALONE) {
            diskPath = Paths.get(Constants.AURORA_DISK_PATH);
            if (!diskPath.toFile().exists()) {
                throw new IllegalArgumentException("The aurora disk path:" + diskPath.toString() + " not exist");
            }
        }
        Aurora aurora = new Aurora(diskPath, simplePolarsCenter.getRuntime().getMetaStore());
        aurora.start();
        return new SimpleCommonServiceManager(
                simplePolarsCenter, planner, new VirtualFileSystemManager(simplePolarsCenter.getRuntime().getMetaStore()), aurora);
    }


    /**
     * Only the MASTER role yields a node center. It is configured from configuration with the
     * worker and monitor heartbeat intervals, their acceptable pauses and the monitor strategy
     * name. Every other role gets null; the constructor calls this only on a master.
     */
    private static MasterNodeCenter createMasterNodeCenter(PolarsCenter simplePolarsCenter,
                                                           NodeConfigurationManager nodeConfigurationManager,
                                                           SimpleWorkerInfoView simpleWorkerInfoView) {
        RoleType roleType = simplePolarsCenter.getClusterManager().getRoleType();
        switch (roleType) {
            case MASTER:
                return SimpleMasterNodeCenter.create(RoleIdentity.create(simplePolarsCenter.getClusterManager()
                        .getNodeInfo().getIdentity()), nodeConfigurationManager, simpleWorkerInfoView,
                        simplePolarsCenter.getOptions().getConfiguration()
                                .getIntValue(Keys.CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS),
                        simplePolarsCenter.getOptions().getConfiguration()
                                .getIntValue(Keys.CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS),
                        simplePolarsCenter.getOptions().getConfiguration()
                                .getIntValue(Keys.CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS),
                        simplePolarsCenter.getOptions().getConfiguration()
                                .getIntValue(Keys.CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS),
                        simplePolarsCenter.getOptions().getConfiguration()
                                .getStringValue(Keys.CLUSTER_MASTER_MONITOR_STRATEGY_NAME)

                );
            default:
                return null;
        }
    }

    /**
     * A master gets an in-memory configuration server only when CORE_CONF_CENTER_IN_MASTER is set.
     * A worker always gets an auto-sync manager built from polarsCenter, which initPolarsTimer
     * later casts back to AutoSyncConfigurationManager. Other roles get none.
     */
    private static ConfigurationServer createConfigurationServer(PolarsCenter polarsCenter) {
        RoleType roleType = polarsCenter.getClusterManager().getRoleType();
        switch (roleType) {
            case MASTER: {
                Configuration configuration = polarsCenter.getOptions().getConfiguration();
                if (configuration.getBoolValue(Keys.CORE_CONF_CENTER_IN_MASTER)) {
                    return AutoConfigurationServer.createMemory();
                } else {
                    return null;
                }
            }
            case WORKER:
                return AutoSyncConfigurationManager.create(polarsCenter);
            default:
                return null;
        }
    }


    /**
     * Delegates to the base close, which releases what was registered with the closer, including
     * the scheduler and plan-node recorder if they were created.
     */
    @Override
    public void close() throws IOException {
        super.close();
    }


    /**
     * The Polars rocket is always registered; the other rockets depend on constant flags. Each
     * rocket is registered with the closer as it is created, so a later constructor failure still
     * closes it.
     */
    private RocketContainer initRockets() {
        RocketContainer tempRocketContainer = new RocketContainer();
        QueryPlanner planner = new QueryPlanner();
        // These query and ETL schedulers are shared by the Polars rocket and the native rocket.
        OperatorSchedulerBase queryScheduler = new OperatorSchedulerBase(getWorkerManager());
        ETLOperatorScheduler etlScheduler = new ETLOperatorScheduler(getWorkerManager());
        tempRocketContainer.registerRocket(RocketContainer.POLARS_ROCKET_NAME,
                closer.register(new PolarsRocket(new RocketGenerator(planner,
                        LogicalPlannerProgram.INSTANCE.getPlanner(), queryScheduler, etlScheduler))));
        // The Spark rocket is loaded by reflection through a constructor taking DBManagerService.
        // Any exception is logged, and the container then simply lacks that rocket.
        if (Constants.SPARK_SUPPORTED) {
            String className = "com.lorbenex.polars.spark.SparkRocket";
            try {
                Class<?> rocketClass = Class.forName(className);
                tempRocketContainer.registerRocket(RocketContainer.SPARK_ROCKET_NAME, closer.register((Rocket) rocketClass.
                        getConstructor(DBManagerService.class).newInstance(polarsCenter.getDBManager())));
            } catch (Exception e) {
                LOGGER.error("register " + className + " error", e);
            }
        }
        if (Constants.POLARS_NATIVE_SUPPORTED) {
            ClusterInfoManager clusterInfoManager = polarsCenter.getClusterManager();
            // The native rocket is built only on a stand-alone node or a cluster worker, not on a
            // cluster master. Throwable is caught so that a failure, Errors included, is only
            // logged.
            if (!clusterInfoManager.isCluster() || clusterInfoManager.isWorker()) {
                try {
                    Rocket nativeRocket = new PolarsNativeRocket(polarsCenter.getDBManager(),
                            LogicalPlannerProgram.INSTANCE.getPlanner(), planner, queryScheduler, etlScheduler);
                    tempRocketContainer.registerRocket(RocketContainer.POLARS_NATIVE_ROCKET_NAME,
                            closer.register(nativeRocket));
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
        if (Constants.POLARS_MPP_MODULE_ENABLE) {
            Rocket rocket = new MppRocket();
            // The MPP rocket is keyed by its own getName rather than by a RocketContainer
            // constant.
            tempRocketContainer.registerRocket(rocket.getName(), closer.register(rocket));
        }
        return tempRocketContainer;
    }

    /**
     * A cluster master and a stand-alone node get a local manager backed by the DB manager. A
     * cluster worker gets an RPC-backed manager over a channel to the master's default meta
     * address; the channel manager creates and stores that channel if it is absent. A worker
     * without master info fails the argument check.
     */
    private MemoryTableSpaceCenter initMemTableSpaceCenter(PolarsCenter polarsCenter) {
        if (polarsCenter.getClusterManager().isCluster()) {
            if (polarsCenter.getClusterManager().isMaster()) {
                return new LocalMemTableSpaceManager(polarsCenter.getDBManager());
            }
            Optional<RoleInfo> master = polarsCenter.getOptions().getMaster();
            Preconditions.checkArgument(master.isPresent(), "Can't find master info");
            ChannelInfo channelInfo = ChannelInfo.builder()
                    .setAddress(master.get().getClusterAddressSet().getMasterDefaultMeta()).build();
            return new WorkerMemTableSpaceManager(
                    SystemTableServiceClient.create(polarsCenter.getOptions().getChannelManager()
                            .getChannelIfNullCreateAndStore(channelInfo)));
        } else {
            return new LocalMemTableSpaceManager(polarsCenter.getDBManager());
        }
    }

    /**
     * Returns null on a cluster worker, with nothing started or registered. A master resolves task
     * names through the master task manager. A stand-alone node looks them up among the active
     * tasks of the default task pool and yields null when none is active. The manager created is
     * started, given a fresh default space and registered for closing.
     */
    private ResourceSpaceManager initResourceSpaceManager(PolarsCenter polarsCenter) {
        ResourceSpaceManager resourceSpaceManager = null;
        if (polarsCenter.getClusterManager().isCluster()) {
            if (polarsCenter.getClusterManager().isMaster()) {
                resourceSpaceManager = new ResourceSpaceManager(polarsCenter.getRuntime().getMetaStore(),
                        polarsCenter.getRuntime().getFileSystem(), masterTaskManager::getTask);
            } else {
                return null;
            }
        } else {
            resourceSpaceManager = new ResourceSpaceManager(polarsCenter.getRuntime().getMetaStore(),
                    polarsCenter.getRuntime().getFileSystem(), s -> {
                if (this.taskPoolManager.getDefaultPool().getActiveByName(s).isPresent()) {
                    return this.taskPoolManager.getDefaultPool().getActiveByName(s).get();
                } else {
                    return null;
                }
            });
        }
        // Started before initDefaultResource, which queries it and ensures spaces on it.
        resourceSpaceManager.start();
        initDefaultResource(resourceSpaceManager);
        closer.register(resourceSpaceManager);
        return resourceSpaceManager;
    }

    /**
     * Recreates "default_rs" on every construction: an existing space of that name is destroyed,
     * then a new one is ensured with version 1, task size 1000, memory capacity Long.MAX_VALUE, a
     * random UUID and the current time as its creation timestamp.
     */
    private void initDefaultResource(ResourceSpaceManager resourceSpaceManager) {
        SpaceConfig.NewInfoEntry.Builder builder = SpaceConfig.NewInfoEntry.newBuilder();
        builder.setSpaceName("default_rs").setVersion(1).setTaskSize(1000).setUuid(UUID.randomUUID().toString())
                .setCreatedTimestamp(System.currentTimeMillis())
                .setMemoryCapacity(Long.MAX_VALUE);
        Optional<ResourceSpace> resourceSpace = resourceSpaceManager.getResourceSpace("default_rs");
        if (resourceSpace.isPresent()) {
            resourceSpaceManager.destroy("default_rs");
        }
        resourceSpaceManager.ensure(builder.build());
    }

    /**
     * The cache size passed in is the same TERMINATE_TASK_IN_MEMORY_SIZE that the master task
     * manager uses.
     */
    private TaskPoolManager initTaskPoolManager(int terminateTaskCacheSize) {
        return new SimpleTaskPoolManager(terminateTaskCacheSize);
    }

    /**
     * Both variants take their calculation memory size from ResourcePlate. A worker asks the
     * master over its default meta channel and identifies itself by its role identity. Other nodes
     * use a local manager whose space lookup fails the argument check for an unknown name, e.g.
     * requesting "etl_rs" when only "default_rs" exists.
     */
    private MemoryManager initMemoryManager(PolarsCenter polarsCenter, ChannelManager channelManager) {
        long calculateMemorySize = ResourcePlate.INSTANCE.getCalculateMemory();
        if (polarsCenter.getClusterManager().isWorker()) {
            Optional<RoleInfo> master = polarsCenter.getOptions().getMaster();
            Preconditions.checkState(master.isPresent(), "Can't find master info");
            ManagedChannel channel = channelManager.getMasterChannel(master.get().getClusterAddressSet().getMasterDefaultMeta());
            return new RpcMemoryManager(calculateMemorySize, MemoryMetaClient.create(
                    channel, polarsCenter.getOptions().getSelfRole().getIdentity()));
        } else {
            Optional<ResourceSpaceManager> resourceSpaceManager = getResourceSpaceManager();
            Preconditions.checkState(resourceSpaceManager.isPresent(), "Don't have resource space manager");
            return new LocalMemoryManager(calculateMemorySize, s -> {
                Optional<ResourceSpace> resourceSpace = resourceSpaceManager.get().getResourceSpace(s);
                Preconditions.checkArgument(resourceSpace.isPresent(), "Can't find resource space : " + s);
                return resourceSpace.get();
            });
        }
    }

    /**
     * A worker reports status to the master over RPC. Other nodes run a local status manager whose
     * check period, heartbeat interval and heartbeat limit, all in milliseconds, come from
     * configuration.
     */
    private StatusManagerService initStatusManager(PolarsCenter polarsCenter, ChannelManager channelManager) {
        if (polarsCenter.getClusterManager().isWorker()) {
            Optional<RoleInfo> master = polarsCenter.getOptions().getMaster();
            Preconditions.checkState(master.isPresent(), "Can't find master info");
            ManagedChannel channel = channelManager.getMasterChannel(master.get().getClusterAddressSet().getMasterDefaultMeta());
            return new RpcStatusManager(StatusClient.create(channel));
        } else {
            Configuration configuration = polarsCenter.getOptions().getConfiguration();
            LocalStatusManager manager = new LocalStatusManager(StatusManagerConfig.newBuilder()
                    .setCheckStatusPeriodMs(configuration.getLongValue(Keys.NET_STATUS_CHECK_PERIOD_MS))
                    .setHeartBeatIntervalMs(configuration.getLongValue(Keys.NET_STATUS_REPORT_HEARTBEAT_INTERVAL_MS))
                    .setHeartBeatCheckLimitMs(configuration.getLongValue(Keys.NET_STATUS_CHECK_HEARTBEAT_LIMIT_MS))
                    .build());
            return manager;
        }
    }


    /**
     * Sets a default log sink with period "10". Constants.PROPERTIES is copied in afterwards, so a
     * property with the same key overrides a default. The sinks are stopped through the closer.
     */
    private void startMetricSystem() {
        Properties properties = new Properties();
        properties.put("sink.log.class", "com.lorbenex.polars.metric.sink.LogSink");
        properties.put("sink.log.period", "10");
        if (Constants.PROPERTIES != null) {
            properties.putAll(Constants.PROPERTIES);
        }
        MetricsSystem.startSinks(properties);
        closer.register(MetricsSystem::stopSinks);
    }

    /**
     * Starts the timer, then schedules jobs by role. For example, the master's cluster table GC is
     * added with 10 and TimeUnit.DAYS.toMinutes(1) = 1440 minutes, and the transaction cleaner for
     * "default_ts" with 1 and 1 hours. An unknown role throws UnsupportedOperationException.
     */
    private void initPolarsTimer() {
        this.polarsTimer.start();
        RoleType roleType = polarsCenter.getClusterManager().getRoleType();
        switch (roleType) {
            case MASTER:
                this.polarsTimer.add("cluster_table_gc", new ClusterGuardian(polarsCenter.getDBManager()), 10, TimeUnit.DAYS.toMinutes(1), TimeUnit.MINUTES);
                this.polarsTimer.add("txn_timeout_cleaner", new TxnTimeoutCleanTask(polarsCenter.getDBManager(), "default_ts"), 1, 1, TimeUnit.HOURS);
                break;
            case WORKER:
                // The get() and the cast rely on createConfigurationServer building an
                // AutoSyncConfigurationManager for the WORKER role. The auto-sync job is added,
                // with 30 and 120 seconds, only when CORE_CONF_AUTO_SYNC_TOGGLE is true.
                AutoSyncConfigurationManager server = (AutoSyncConfigurationManager) polarsCenter.getCommonServiceManager().getConfigurationServer().get();
                boolean toggleAutoSync = polarsCenter.getOptions().getConfiguration().getBoolValue(Keys.CORE_CONF_AUTO_SYNC_TOGGLE);
                if (toggleAutoSync) {
                    this.polarsTimer.add("auto_sync_config_task", server.genAutoTask(), 30L,
                            120L, TimeUnit.SECONDS);
                }
                //start monitor
                this.polarsTimer.add("env_monitor", new Monitor(polarsCenter.getRuntime().getFileSystem().getDiskAbsolutePath().toFile()),
                        Constants.ENV_MONITOR_PERIOD_SECOND, Constants.ENV_MONITOR_PERIOD_SECOND, TimeUnit.SECONDS);
                // Runs a SyncSysTaskRunner over this node's syncSysTaskManager, added with 2 and 2
                // minutes; only workers schedule it.
                this.polarsTimer.add("sync_sys_task", new SyncSysTaskRunner(syncSysTaskManager), 2, 2, TimeUnit.MINUTES);
                break;
            case STAND_ALON:
                // Stand-alone nodes run the local Guardian rather than ClusterGuardian, with the
                // same 10 and 1440 minute arguments, plus the environment monitor. They get no
                // transaction cleaner and no sync jobs.
                this.polarsTimer.add("table_gc", new Guardian(polarsCenter.getDBManager()), 10, TimeUnit.DAYS.toMinutes(1), TimeUnit.MINUTES);
                this.polarsTimer.add("env_monitor", new Monitor(polarsCenter.getRuntime().getFileSystem().getDiskAbsolutePath().toFile()),
                        Constants.ENV_MONITOR_PERIOD_SECOND, Constants.ENV_MONITOR_PERIOD_SECOND, TimeUnit.SECONDS);
                break;
            default:
                throw new UnsupportedOperationException("Can't support role type: " + roleType);
        }
    }

    /**
     * The returned function ignores its Integer argument. Each call builds a new
     * SimpleRocketFactory holding every rocket the container has at that moment.
     */
    private Function<Integer, RocketFactory> getRocketFactoryBuilder() {
        Preconditions.checkArgument(rocketContainer != null, "Rockets has not been initialized");
        return integer -> {
            SimpleRocketFactory factory = new SimpleRocketFactory();
            rocketContainer.getAllRockets().entrySet().stream().forEach(entry -> {
                factory.register(entry.getValue());
            });
            return factory;
        };
    }

    /**
     * Only master and stand-alone nodes start the data network, which matches getDataNetwork
     * throwing on a worker.
     */
    private void startDataNetWork() {
        RoleType roleType = polarsCenter.getClusterManager().getRoleType();
        switch (roleType) {
            case MASTER:
                this.dataNetworkManager.start(polarsCenter.getDBManager());
                break;
            case WORKER:
                break;
            case STAND_ALON:
                this.dataNetworkManager.start(polarsCenter.getDBManager());
                break;
            default:
                throw new UnsupportedOperationException("Can't support role type: " + roleType);
        }
    }

    /**
     * The model string is compared as it is, without lowercasing, unlike the task runner model.
     * Each branch builds its own execution manager.
     */
    private ExecutionTaskScheduler initExecutionTaskScheduler() {
        switch (Constants.TASK_SCHEDULE_MODEL) {
            case "common":
                return new SimpleExecutionTaskScheduler(initExecutionManager(), Constants.TASK_SCHEDULE_MAX_WAIT_SIZE);
            case "priority":
                return initPriorityExecutionTaskScheduler();
            default:
                throw new UnsupportedOperationException("TaskScheduler Don't support model : " + Constants.TASK_SCHEDULE_MODEL);
        }
    }

    /**
     * With plan-node journaling on, every plan node is appended through getPlanNodeRecorder, which
     * creates the recorder on first use and requires the service to be started. Otherwise an empty
     * consumer drops plan nodes. The execution manager is registered for closing.
     */
    private ExecutionManager initExecutionManager() {
        Consumer<PlanNode> planNodeConsumer;
        if (polarsCenter.getOptions().getConfiguration().getBoolValue(Keys.ENABLE_PLAN_NODE_JOURNAL)) {
            planNodeConsumer = p -> getPlanNodeRecorder()
                    .add(new SimpleRocketFactory.PlanNodeItem(p));
        } else {
            planNodeConsumer = p -> {
            };
        }
        return closer.register(new SimpleExecutionManager(Constants.TASK_CONSUMER_SIZE, getRocketFactoryBuilder(), planNodeConsumer));
    }

    /**
     * A worker applies for executor resources from the master over a channel to the master's
     * default address; it fails the argument check when master info or that address is absent.
     * Other nodes apply locally against the resource space manager, which must exist.
     */
    private PriorityExecutionTaskScheduler initPriorityExecutionTaskScheduler() {
        ExecutorResourceApplicant executorResourceApplicant = null;
        if (polarsCenter.getClusterManager().isWorker()) {
            Optional<RoleInfo> master = polarsCenter.getOptions().getMaster();
            Preconditions.checkArgument(master.isPresent(), "Can't find master info");
            Optional<ClusterAddress> defaultAddress = master.get().getClusterAddressSet().getDefaultAddress();
            Preconditions.checkArgument(defaultAddress.isPresent(), "Can't find master default address");

            executorResourceApplicant = RpcExecutorResourceApplicant.create(polarsCenter.getOptions().getChannelManager()
                    .getChannelIfNullCreateAndStore(ChannelInfo.builder().setAddress(defaultAddress.get()).build()),
                    PolarsConstants.DEFAULT_CONNECTION_TIMEOUT);
        } else {
            Optional<ResourceSpaceManager> resourceSpaceManager = getResourceSpaceManager();
            Preconditions.checkArgument(resourceSpaceManager.isPresent(), "ResourceSpaceManager doesn't existed");
            executorResourceApplicant = new LocalExecutorResourceApplicant(resourceSpaceManager.get());
        }
        return new PriorityExecutionTaskScheduler(initExecutionManager(), executorResourceApplicant);
    }

    /**
     * Does nothing unless ENABLE_XDB_JOURNAL is set. If registering the subscriber fails, any
     * subscriber under the same name is removed and registration is tried once more; a second
     * failure fails the check. Closing closes the journal and unregisters the subscriber.
     */
    private void startJournal(PolarsCenter polarsCenter) {
        if (!polarsCenter.getOptions().getConfiguration().getBoolValue(Keys.ENABLE_XDB_JOURNAL)) {
            return;
        }
        Journal journal = polarsCenter.getRuntime().getXDBJournalService().createJournal();
        journalSubscriber = new JournalSubscriber(journal, "default journal subscriber");
        if (!EventCenter.register(journalSubscriber)) {
            EventCenter.unregister(journalSubscriber.getName());
            Preconditions.checkArgument(EventCenter.register(journalSubscriber), "The journal subscriber register failed");
        }
        closer.register(journal);
        closer.register(() -> EventCenter.unregister(journalSubscriber));
    }

    @Override
    public AbstractSQLPlanner getPlanner() {
        return this.sqlPlanner;
    }

    @Override
    public Aurora getAurora() {
        return this.aurora;
    }

    @Override
    public VirtualFileSystemManager getVirtualFileSystemManager() {
        return this.virtualFileSystemManager;
    }

    @Override
    public WorkerManager getWorkerManager() {
        return this.workerManager;
    }

    @Override
    public AspectManager getAspectManager() {
        return this.aspectManager;
    }

    @Override
    public PolarsTimer getPolarsTimer() {
        return this.polarsTimer;
    }

    @Override
    public ArmModules getArmModules() {
        return this.armModules;
    }

    @Override
    public DataNetworkManager getDataNetwork() {
        // Workers never start the data network, so asking for it there throws instead of returning
        // an unstarted manager.
        if (polarsCenter.getClusterManager().getRoleType() == RoleType.WORKER) {
            throw new UnsupportedOperationException("Worker don't support dataNetWork");
        }
        return this.dataNetworkManager;
    }

    @Override
    public StatusManagerService getStatusManager() {
        return statusManager;
    }

    @Override
    public ArmManager getArmManager() {
        return this.armManager;
    }


    @Override
    public Optional<MasterTaskManager> getMasterTaskManager() {
        return Optional.ofNullable(masterTaskManager);
    }

    @Override
    public Optional<MasterTerminateTaskBinaryRecorder> getMasterTerminateTaskBinaryRecorder() {
        return Optional.ofNullable(this.masterTerminateTaskBinaryRecorder);
    }


    @Override
    public MemoryTrackingManager getMemoryTrackingManager() {
        return this.memoryTrackingManager;
    }

    @Override
    public MemoryManager getMemoryManager() {
        return memoryManager;
    }


    @Override
    public TaskPoolManager getTaskPoolManager() {
        return this.taskPoolManager;
    }


    @Override
    public Optional<HeartbeatExpress> getHeartbeatExpress() {
        // Read straight from the options rather than held by this manager.
        return polarsCenter.getOptions().getHeartbeatExpress();
    }

    @Override
    public Optional<MasterNodeCenter> getMasterCenter() {
        return Optional.ofNullable(masterNodeCenter);
    }

    @Override
    public Optional<MasterMemoryManager> getMasterMemoryManager() {
        return Optional.ofNullable(this.masterMemoryManager);
    }

    @Override
    public Optional<ResourceSpaceManager> getResourceSpaceManager() {
        return Optional.ofNullable(this.resourceSpaceManager);
    }


    @Override
    public TaskProgramManager getTaskProgramManager() {
        return this.taskProgramManager;
    }

    @Override
    public SyncSysTaskManager getSyncSysTaskManager() {
        return this.syncSysTaskManager;
    }

    /**
     * Builds, starts and registers the scheduler on the first call only; the lock keeps two
     * concurrent first calls from building two schedulers. Calling it before start fails the state
     * check.
     */
    @Override
    public synchronized ExecutionTaskScheduler getExecutionTaskScheduler() {
        Preconditions.checkState(isStart(), "Start Common service firstly");
        if (scheduler == null) {
            this.scheduler = this.initExecutionTaskScheduler();
            this.scheduler.start();
            closer.register(scheduler);
        }
        return scheduler;
    }

    /**
     * Lazily creates the plan-node recorder under the journal path with the arguments 1024 and
     * "plan_info". Its close hook calls safeClose with a general end item and 1000. Calling it
     * before start fails the state check.
     */
    @Override
    public synchronized BinaryItemFileAppender getPlanNodeRecorder() {
        Preconditions.checkState(isStart(), "Start Common service firstly");
        if (planNodeRecorder == null) {
            planNodeRecorder = BinaryItemFileAppenderHelper.create("PlanNodeRecorder",
                    Paths.get(Constants.JOURNAL_PATH), 1024, "plan_info");
            closer.register(() -> planNodeRecorder.safeClose(BinaryItem.EndItem.generalEndItem(), 1000));
        }
        return planNodeRecorder;
    }


    @Override
    public TableDataLockManager getTableDataLockManager() {
        return this.tableDataLockManager;
    }

    @Override
    public RocketContainer getRocketContainer() {
        return this.rocketContainer;
    }

    @Override
    public Optional<NodeCalculatorSchedule> getNodeCalculatorSchedule() {
        return Optional.ofNullable(this.nodeCalculatorSchedule);
    }

    @Override
    public Optional<ConfigurationServer> getConfigurationServer() {
        return Optional.ofNullable(this.configurationServer);
    }

    @Override
    public Optional<CatalogMeatStore> getCatalogMeatStore() {
        return Optional.ofNullable(this.catalogMeatStore);
    }

    /**
     * Order matters here. The timer starts before jobs are added to it, arm modules are
     * initialized before the arm manager starts, and the status manager starts before a master
     * registers a listener built from the master node center's worker infos.
     */
    @Override
    protected void start0() {
        initPolarsTimer();
        startDataNetWork();
        startJournal(polarsCenter);
        startMetricSystem();
        this.armModules.init(polarsCenter.getDBManager());
        this.armManager.start();
        statusManager.start();
        if (polarsCenter.getClusterManager().isMaster()) {
            statusManager.registerStatusListener(new NotifyMissingToAllWorkerListener(masterNodeCenter.getWorkerInfos(),
                    polarsCenter.getOptions().getChannelManager()));
        }
    }
}
