/*
 * Contract for a registry of shared engine services, each reached through its own getter. These
 * cover SQL planning, the virtual file system, table data locking, memory tracking, task
 * scheduling and pools, networking, status, timers and cluster coordination. Getters that return
 * Optional may yield an empty value, so callers must handle absence, while the plain getters carry
 * no such marker. As a Closeable it is released through close(), and start() is declared
 * separately for bringing the services up.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.arm.module.ArmModules;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.NodeCalculatorSchedule;
import com.lorbenex.polars.cluster.node.HeartbeatExpress;
import com.lorbenex.polars.conf.auto.ConfigurationServer;
import com.lorbenex.polars.core.DataNetworkManager;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.sys.SyncSysTaskManager;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.execution.PolarsTimer;
import com.lorbenex.polars.execution.WorkerManager;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.job.MasterTerminateTaskBinaryRecorder;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.execution.task.program.TaskProgramManager;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.net.StatusManagerService;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.space.mem.MasterMemoryManager;
import com.lorbenex.polars.space.mem.MemoryManager;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.sql.AbstractSQLPlanner;

import java.io.Closeable;
import java.util.Optional;

public interface CommonServiceManager extends Closeable {

    AbstractSQLPlanner getPlanner();

    Aurora getAurora();

    VirtualFileSystemManager getVirtualFileSystemManager();

    TableDataLockManager getTableDataLockManager();

    MemoryTrackingManager getMemoryTrackingManager();

    MemoryManager getMemoryManager();

    WorkerManager getWorkerManager();

    /**
     * The getter named for a plan node recorder returns a BinaryItemFileAppender.
     */
    BinaryItemFileAppender getPlanNodeRecorder();

    ExecutionTaskScheduler getExecutionTaskScheduler();

    AspectManager getAspectManager();

    PolarsTimer getPolarsTimer();

    ArmModules getArmModules();

    DataNetworkManager getDataNetwork();

    StatusManagerService getStatusManager();

    ArmManager getArmManager();

    /**
     * The master task, terminate-task recorder and master memory services are wrapped in Optional,
     * so code using them cannot assume they exist.
     */
    Optional<MasterTaskManager> getMasterTaskManager();

    Optional<MasterTerminateTaskBinaryRecorder> getMasterTerminateTaskBinaryRecorder();

    Optional<MasterMemoryManager> getMasterMemoryManager();

    TaskPoolManager getTaskPoolManager();

    /**
     * Heartbeat, master center, resource space and node calculator access are likewise optional.
     */
    Optional<HeartbeatExpress> getHeartbeatExpress();

    Optional<MasterNodeCenter> getMasterCenter();

    Optional<ResourceSpaceManager> getResourceSpaceManager();

    Optional<NodeCalculatorSchedule> getNodeCalculatorSchedule();

    SyncSysTaskManager getSyncSysTaskManager();

    TaskProgramManager getTaskProgramManager();

    RocketContainer getRocketContainer();

    /**
     * The configuration server and catalog store are also optional, unlike the sync task, task
     * program and rocket container getters above.
     */
    Optional<ConfigurationServer> getConfigurationServer();

    Optional<CatalogMeatStore> getCatalogMeatStore();

    /**
     * close() comes from Closeable; the interface itself sets no order between start() and the
     * getters.
     */
    void start();
}
