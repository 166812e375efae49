/*
 * Periodic system task that runs cluster garbage collection of tables, dictionaries, indexes and
 * the virtual file systems. While the inherited started flag is false, it registers the GC
 * actions, each given a client factory that picks a running worker and gets a gRPC channel to it.
 * It then hands off to the inherited run. A static lock keeps runs from overlapping across all
 * instances.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.cluster.WorkerInfoView;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.index.ClusterIndexGC;
import com.lorbenex.polars.core.gc.index.SimpleClusterIndexGCClient;
import com.lorbenex.polars.core.vfs.VFSGCTaskAction;
import com.lorbenex.polars.execution.SchedulerTaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.grpc.ManagedChannel;

import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterGuardian extends SchedulerTaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterGuardian.class);
    private final DBManagerService dbManager;
    /**
     * Static, so the guard covers every ClusterGuardian instance in the process.
     */
    private static final Lock lock = new ReentrantLock();

    public ClusterGuardian(DBManagerService dbManager) {
        // The task factory ignores its argument and always builds a unique SYS task named GC.
        super(i -> Task.createUnique("GC", TaskType.SYS, "sys"));
        this.dbManager = dbManager;
    }

    @Override
    public void run() {
        //TODO 等cluster就绪之后
        boolean tryLock = lock.tryLock();
        if (!tryLock) {
            LOGGER.info("It's already being executed");
            return;
        }
        try {
            if (!started) {
                // 选取第一个运行中的worker执行gc任务
                Supplier<ManagedChannel> managedChannel = () -> {
                    WorkerInfoView workerInfos = dbManager.getPolarsCenter().getCommonServiceManager().getMasterCenter().get().getWorkerInfos();
                    Set<SnapRoleIdentity> allRunning = workerInfos.getAllRunning();
                    Preconditions.checkArgument(!allRunning.isEmpty());
                    SnapRoleIdentity next = allRunning.iterator().next();
                    RoleInfo roleInfo = workerInfos.getRoleInfo(next).get();
                    LOGGER.info("Cluster GC choose the worker:[{}] to exec gc task", roleInfo.getIdentity());
                    ChannelInfo.ChannelInfoBuilder builder = ChannelInfo.builder();
                    ClusterAddress clusterAddress = roleInfo.getClusterAddressSet().getDefaultAddress().get();
                    ChannelInfo channelInfo = builder.setAddress(clusterAddress).build();
                    return this.dbManager.getPolarsCenter().getOptions().getChannelManager().getChannelIfNullCreateAndStore(channelInfo);
                };
                // Each action gets its own factory wrapping the shared channel supplier, so no
                // channel is requested until an action asks for a client.
                register(new ClusterTableGC(dbManager, () -> SimpleClusterTableGCClient.create(managedChannel.get())));
                register(new ClusterDictionaryGC(dbManager, () -> SimpleClusterDictionaryGCClient.create(managedChannel.get())));
                register(new ClusterIndexGC(dbManager, () -> SimpleClusterIndexGCClient.create(managedChannel.get())));
                register(new VFSGCTaskAction(dbManager.getVirtualFileSystems()));
            }
            super.run();
        } finally {
            lock.unlock();
        }
    }
}
