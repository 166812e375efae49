/*
 * Builds the sync storage stack for one node and exposes it as a ChunkFileSystem whose files are
 * SyncChunkFile views on a shared SyncFileSystem. create wires a node manager, a channel manager,
 * the SyncFileSystem, a data server and a task manager, and registers the node with the master
 * client. The constructor starts a monitor thread that polls the cluster node count until it
 * reaches the expected size or TIME_OUT_MS passes. Path operations and test hooks call
 * waitAndCheck first: it blocks until the monitor sets expect, and throws once the monitor gives
 * up. close shuts down the file system, server, task manager and monitor thread through one
 * Closer.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.sync.optimize.OptimizeOptions;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataBenchMarkServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.server.SyncBenchMarkServiceImpl;
import com.lorbenex.polars.ubs.store.sync.server.SyncDataServer;
import com.lorbenex.polars.ubs.store.sync.server.SyncDataServiceImpl;
import com.lorbenex.polars.ubs.store.sync.task.SyncSweepTask;
import com.lorbenex.polars.ubs.store.sync.task.SyncTaskManager;
import com.lorbenex.polars.ubs.store.sync.task.SyncWorker2WorkerTask;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncChunkFileSystem implements ChunkFileSystem {

    /**
     * Monitor timeout, 10 * 60 * 1000 = 600000 ms. It is mutable and static, and the monitor loop
     * re-reads it on every iteration.
     */
    public static int TIME_OUT_MS = 10 * 60 * 1000;

    public static final int EXPECT_NODE_SIZE_DEFAULT = 0;
    public static final boolean OPEN_HOTSPOT_CHUNK_DEFAULT = false;
    /**
     * Expected size used by the create overloads that take none. With 0, the first poll already
     * satisfies the count, because a node list size is never below 0.
     */
    public static int EXPECT_NODE_SIZE = 0;
    public static boolean OPEN_HOTSPOT_CHUNK = false;

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncChunkFileSystem.class);

    private final Closer closer = Closer.create();
    private final SyncFileSystem syncFileSystem;
    private final SyncDataServiceImpl syncDataService;
    private final SyncBenchMarkServiceImpl syncBenchMarkService;
    private final SyncTaskManager taskManager;
    private final int expectNodeSize;
    /**
     * Last node count seen by the monitor; it is only read for log and error messages.
     */
    private volatile int currentNodeSize;
    /**
     * Set once, by the monitor, when the node count reaches expectNodeSize. It is volatile so the
     * loop in waitAndCheck sees the change.
     */
    private volatile boolean expect = false;
    /**
     * Becomes false only when the monitor thread gives up, after TIME_OUT_MS or on an interrupt.
     */
    private volatile boolean status = true;
    private final Thread monitorSizeThread;

    public static SyncChunkFileSystem create(NodeIdentity nodeIdentity,
                                             ClusterAddress clusterAddress,
                                             VirtualFileSystem virtualFileSystem,
                                             SyncMasterClient syncChunkMetaClient,
                                             OptimizeOptions optimizeOptions,
                                             int expectNodeSize) {
        // Build order follows the dependencies: the channel manager needs the node manager, the
        // file system needs the channel manager, and the server and task manager need the file
        // system.
        SyncNodeManager syncNodeManager = new SyncNodeManager(nodeIdentity, clusterAddress);
        SimpleSyncChannelManager syncChannelManager = new SimpleSyncChannelManager(syncNodeManager, nodeIdentity, optimizeOptions);
        SyncFileSystem syncFileSystem = SyncFileSystem.create(virtualFileSystem, nodeIdentity, syncChunkMetaClient, syncChannelManager);
        SyncDataServer syncDataServer = new SyncDataServer(syncFileSystem, syncChunkMetaClient);
        syncChunkMetaClient.register(nodeIdentity, clusterAddress);
        SyncTaskManager syncTaskManager = SyncTaskManager.createDefault(clusterAddress, syncFileSystem, optimizeOptions);
        return new SyncChunkFileSystem(syncFileSystem, syncDataServer, syncTaskManager, expectNodeSize);
    }

    public static SyncChunkFileSystem create(NodeIdentity nodeIdentity,
                                             ClusterAddress clusterAddress,
                                             VirtualFileSystem virtualFileSystem,
                                             SyncMasterClient syncChunkMetaClient,
                                             OptimizeOptions optimizeOptions) {

        return create(nodeIdentity,
            clusterAddress,
            virtualFileSystem,
            syncChunkMetaClient,
            optimizeOptions,
            EXPECT_NODE_SIZE);
    }

    public static SyncChunkFileSystem create(NodeIdentity nodeIdentity,
                                             ClusterAddress clusterAddress,
                                             VirtualFileSystem virtualFileSystem,
                                             SyncMasterClient syncChunkMetaClient) {
        return create(nodeIdentity, clusterAddress, virtualFileSystem, syncChunkMetaClient, OptimizeOptions.DEFAULT, EXPECT_NODE_SIZE);
    }

    private SyncChunkFileSystem(SyncFileSystem syncFileSystem,
                                SyncDataServer syncDataServer,
                                SyncTaskManager taskManager,
                                int expectNodeSize) {
        this.closer.register(syncFileSystem);
        this.closer.register(syncDataServer);
        this.closer.register(taskManager);
        this.syncFileSystem = syncFileSystem;
        // The gRPC service objects wrap the server and file system but are not registered with the
        // closer; closing the wrapped objects is what shuts them down.
        this.syncDataService = new SyncDataServiceImpl(syncDataServer);
        this.syncBenchMarkService = new SyncBenchMarkServiceImpl(syncFileSystem);
        this.taskManager = taskManager;
        this.expectNodeSize = expectNodeSize;
        this.monitorSizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final long t = System.currentTimeMillis();
                // Backoff between polls: 100 ms plus 10 on each wait while below 1000, so the
                // first wait sleeps 110 ms. After 90 waits it reaches 1000 ms and stays there.
                int sleepTime = 100;
                while (System.currentTimeMillis() - t < TIME_OUT_MS) {
                    currentNodeSize = syncFileSystem.getNodeManager().getNodes().size();
                    if (currentNodeSize < expectNodeSize) {
                        try {
                            if (sleepTime < 1000) {
                                sleepTime += 10;
                            }
                            LOGGER.info(String.format("sync chunk file system worker:[%s].Sync cluster worker size:[%s],expected size:[%s] continue waiting ", syncFileSystem.getSelfNodeIdentity(), currentNodeSize, expectNodeSize));
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            // Marks the startup as failed so threads waiting in waitAndCheck stop
                            // and throw. The exception only ends the monitor thread and goes to
                            // its uncaught-exception handler.
                            status = false;
                            throw new IllegalStateException(e);
                        }
                    } else {
                        expect = true;
                        break;
                    }
                }
                // Reached when the loop ran out of time without the count being met. status turns
                // false first so waiters give up before the exception ends this thread.
                if (!expect) {
                    status = false;
                    throw new IllegalStateException(String.format("sync cluster worker size:[%s] can't be expected size:[%s] in worker:[%s]", currentNodeSize, expectNodeSize, syncFileSystem.getSelfNodeIdentity()));
                }
            }
        });
        this.monitorSizeThread.setName("sync-monitor-expect-node");
        this.monitorSizeThread.start();
        // Registered last, so closing the file system also stops a monitor that may still be
        // polling.
        closer.register(() -> Utils.terminateThread(monitorSizeThread));
    }

    public SyncDataServiceGrpc.SyncDataServiceImplBase getSyncDataService() {
        return syncDataService;
    }

    public SyncDataBenchMarkServiceGrpc.SyncDataBenchMarkServiceImplBase getSyncBenchmarkService() {
        return syncBenchMarkService;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * 是否存在
     *
     * @return 是否存在
     */
    @Override
    public boolean exist(XPath path) {
        waitAndCheck();
        return syncFileSystem.exist(path);
    }

    /**
     * 等待集群的大小到达指定值
     */
    private void waitAndCheck() {
        // Fast path: once expect is true, every later call returns without sleeping.
        if (!expect) {
            try {
                // stop waiting once the monitor thread has given up
                while (!expect && status) {
                    LOGGER.info("******************************************");
                    LOGGER.info("wait sync-chunk-file-system cluster worker get expect worker size:[{}] but current:[{}]", expectNodeSize, currentNodeSize);
                    // Polls once a second, so a caller may wait up to a second after the monitor
                    // sets expect.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared before the exception is
                // thrown.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            // Only reached when the monitor set status to false without the expected node count
            // ever being reached.
            if (!expect) {
                throw new IllegalStateException("The sync file system start failed.check above log info");
            }
        }
    }

    /**
     * 打开一个指定路径的ChunkFile
     *
     * @return ChunkFile
     */
    @Override
    public Optional<ChunkFile> open(XPath path) {
        waitAndCheck();
        // exist runs waitAndCheck again, which returns at once because expect is already true.
        if (exist(path)) {
            return Optional.of(getChunkFile(path));
        }
        return Optional.empty();
    }

    /**
     * 确保指定路径的ChunkFile存在，如果不存在则创建
     *
     * @param path 指定路径
     * @return ChunkFile
     */
    @Override
    public ChunkFile ensure(XPath path) {
        waitAndCheck();
        // Ensures the path on the master before returning the view. create(), by contrast, only
        // checks that the path is absent and records nothing.
        syncFileSystem.ensureMasterPath(path);
        return getChunkFile(path);
    }

    /**
     * 创建ChunkFile
     *
     * @return chunk file
     */
    @Override
    public ChunkFile create(XPath path) {
        waitAndCheck();
        if (!exist(path)) {
            return getChunkFile(path);
        } else {
            throw new IllegalArgumentException(String.format("The file:[%s] exists", path));
        }
    }

    private ChunkFile getChunkFile(XPath path) {
        waitAndCheck();
        // Each call builds a new SyncChunkFile with its own id counter, so two views of the same
        // path issue ids independently.
        return new SyncChunkFile(syncFileSystem, path);
    }

    /**
     * 删除一个指定的ChunkFile
     */
    @Override
    public void delete(XPath path) {
        waitAndCheck();
        syncFileSystem.deletePath(path);
    }

    /**
     * 获取所有的路径
     *
     * @return 所有路径
     */
    @Override
    public Iterator<XPath> getAllPath() {
        throw new UnsupportedOperationException();
    }

    @VisibleForTesting
    public SyncFileSystem syncFileSystem() {
        return syncFileSystem;
    }

    @VisibleForTesting
    public void refreshDataServices() {
        waitAndCheck();
        // get() throws NoSuchElementException if no task with this name is registered in the task
        // manager.
        this.taskManager.getTaskByName(SyncWorker2WorkerTask.NAME).get().run();
    }

    @VisibleForTesting
    public void clearUnusedData() {
        waitAndCheck();
        this.taskManager.getTaskByName(SyncSweepTask.NAME).get().run();
    }

    @VisibleForTesting
    public void syncHotspotTask() {
        waitAndCheck();
        this.taskManager.getTaskByName("sync-hotspot").get().run();
    }

    public static class Task {

        public static final String FRESH_DATA_SERVICE = "fresh data service";
        public static final String CLEAR_UNUSED_DATA = "clear unused data";

        public final String name;
        public final Runnable runnable;
        public final long delay;
        public final long period;
        public final TimeUnit unit;

        Task(String name, Runnable task, long delay, long period, TimeUnit unit) {
            this.name = name;
            // Exceptions from the task are caught and logged with their message only, not the
            // stack trace, so a failing run does not reach the caller. Errors are not caught.
            this.runnable = wrapException(task);
            this.delay = delay;
            this.period = period;
            this.unit = unit;
        }

        private Runnable wrapException(Runnable task) {
            return () -> {
                try {
                    LOGGER.info("task {} start", name);
                    task.run();
                    LOGGER.info("task {} end", name);
                } catch (Exception e) {
                    LOGGER.error("task {} fail, {}", name, e.getMessage());
                }
            };
        }
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Export and import go straight to the sync file system without waiting for the expected
        // node count.
        syncFileSystem.executeExport(context, parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        syncFileSystem.executeImport(context, parameterManager);
    }
}
