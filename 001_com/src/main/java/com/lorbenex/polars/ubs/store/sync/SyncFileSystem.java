/*
 * Keeps one SyncFile per virtual path and opens inputs, outputs and deletes on it, holding a
 * per-path bucket lock so a SyncFile cannot be dropped between lookup and use. An idle SyncFile,
 * one with no applied resources left, is released through the callback each SyncFile gets or by a
 * background thread that scans for idle entries, and forceRelease drops one regardless. Existence
 * and deletion across the cluster go through the master client, while disk data goes through the
 * virtual file system. Closing waits for the monitor thread, closes every SyncFile and unregisters
 * this node from the master.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.tools.TrustResourceLeakException;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;
import com.lorbenex.polars.tools.resource.ResourceLeakException;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.sync.master.SyncPathMetaItem;
import com.lorbenex.polars.ubs.store.sync.optimize.SyncOptimizer;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystem;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncFileSystem extends BaseCloseable implements SunImport, SunExport {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncFileSystem.class);

    /**
     * 被动释放检查的间隔时间、S为单位
     */
    public static final int PASSIVE_TIME_S = 120;
    /**
     * 构建出此类所用的虚拟目录系统
     */
    private final VirtualFileSystem vfs;
    /**
     * 本地节点信息头
     */
    private final NodeIdentity nodeIdentity;
    /**
     * 分布式协调的客户端
     */
    private final SyncMasterClient syncMaster;
    /**
     * 构建出文件流所用的通信通道管理者
     */
    private final SyncChannelManager channelManager;
    /**
     * 用来监控和维护本地磁盘信息的sweeper
     */
    private final DiskSweeper sweeper;
    /**
     * 用来优化本地磁盘文件布局的优化器
     */
    private final SyncOptimizer optimizer;
    /**
     * 记录虚拟目录和其对应的SyncFile
     */
    private final Map<XPath, SyncFile> files = new ConcurrentHashMap<XPath, SyncFile>();
    /**
     * SyncFile分为桶维护加锁的粒度
     */
    private final BucketReentrantLock bucketLocks = new BucketReentrantLock(128);
    /**
     * 被动监控线程的对象
     */
    private final Thread passiveMonitorThread;

    private SyncFileSystem(VirtualFileSystem vfs, NodeIdentity nodeIdentity,
                           SyncMasterClient syncMaster, SyncChannelManager channelManager) {
        this.vfs = closer.register(vfs);
        this.nodeIdentity = nodeIdentity;
        this.syncMaster = syncMaster;
        this.channelManager = closer.register(channelManager);
        this.sweeper = new DiskSweeper(syncMaster, vfs, nodeIdentity);
        this.optimizer = new SyncOptimizer(syncMaster, this);
        // 启动被动监控
        this.passiveMonitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isCloseInvoked()) {
                    try {
                        // Each pass sleeps, then gathers the idle SyncFiles into a list and
                        // releases them only afterwards, so the map is not changed while forEach
                        // walks it; tryRelease checks idleness again under the lock, so a file
                        // reopened in between is kept.
                        Thread.sleep(PASSIVE_TIME_S);
                        List<SyncFile> need = new ArrayList<>();
                        // 遍历所有的file
                        files.forEach((path, syncFile) -> {
                            // 判断其中的资源实例是否还存在
                            if (syncFile.__isAppliedResourceEmpty()) {
                                need.add(syncFile);
                            }
                        });
                        // 被动调用释放
                        need.forEach(syncFile -> tryRelease(syncFile.getPath()));
                    } catch (InterruptedException e) {
                        // 唤醒失败, 判断是否主动关闭了
                        if (!isCloseInvoked()) {
                            // An interrupt outside close ends the thread with an exception, while
                            // an interrupt during close just leaves the loop; any other error is
                            // logged and the next pass runs.
                            throw new IllegalStateException(e);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        LOGGER.warn("passive monitor got error", e);
                    }
                }
            }
        });
        this.passiveMonitorThread.setName("sync_passive_monitor");
        this.passiveMonitorThread.start();
        // 被动线程关闭等待
        this.closer.register(() -> {
            // Waits for the monitor thread, which leaves its loop once close has been invoked.
            Utils.waitThreadMildly(this.passiveMonitorThread);
        });
        // An IOException from a file is kept with its path and the other files are still closed;
        // the first one is rethrown unchecked afterwards.
        this.closer.register(() -> {
            List<IllegalStateException> failures = new ArrayList<>();
            files.forEach((path, syncFile) -> {
                try {
                    syncFile.close();
                } catch (IOException e) {
                    failures.add(new IllegalStateException("path:" + path, e));
                }
            });
            if (!failures.isEmpty()) {
                IllegalStateException first = failures.get(0);
                for (int i = 1; i < failures.size(); i++) {
                    first.addSuppressed(failures.get(i));
                }
                throw first;
            }
        });
        // 取消对master的注册
        closer.register(() -> syncMaster.unregister(nodeIdentity));
        LOGGER.info("sync file system:[{}] started", nodeIdentity);
    }

    public SyncNodeManager getNodeManager() {
        return this.channelManager.getSyncNodeManager();
    }

    public NodeIdentity getSelfNodeIdentity() {
        return nodeIdentity;
    }

    public SyncMasterClient getSyncMaster() {
        return syncMaster;
    }

    @Override
    protected void start0() {

    }

    public DiskSweeper getSweeper() {
        return this.sweeper;
    }

    public SyncOptimizer getOptimizer() {
        return this.optimizer;
    }

    public VirtualFileSystem getVirtualFileSystem() {
        return this.vfs;
    }

    public static SyncFileSystem create(VirtualFileSystem vfs, NodeIdentity nodeIdentity,
                                        SyncMasterClient syncMaster, SyncChannelManager channelManager) {
        //检查用户传入root path是否合法
        Path apply = vfs.getToDiskPath().apply(XPath.get(""));
        Preconditions.checkArgument(XPath.isSafePath(apply.toString()),
                "The disk path:[%s] root is illegal,the illegal folder:%s", apply.toString(),
                Arrays.toString(XPath.illegalParentPaths));
        return new SyncFileSystem(vfs, nodeIdentity, syncMaster, channelManager);
    }

    private SyncFile ensureSyncFile(XPath path) {
        // computeIfAbsent builds the SyncFile at most once per path even with concurrent callers;
        // its callback hands the SyncFile back to tryRelease when its resources are given up.
        return files.computeIfAbsent(path, inner ->
                new SyncFile(inner, vfs, this.nodeIdentity, this.syncMaster, this.channelManager,
                        new Consumer<SyncFile>() {
                            @Override
                            public void accept(SyncFile syncFile) {
                                SyncFileSystem.this.tryRelease(syncFile.getPath());
                            }
                        }));
    }

    public Optional<SyncFile> getSyncFile(XPath path) {
        return Optional.ofNullable(files.get(path));
    }

    /**
     * <pre>
     * 尝试执行删除操作
     * 判断当前正在操作的资源是否为空, 为空则清除
     * 此操作必须是无损可执行的, 当下一秒发生了操作打开input操作打开input后在执行删除是不合法的
     * </pre>
     */
    public void tryRelease(XPath path) {
        //有可能锁管理器获取文件锁时文件并不存在
        if (files.containsKey(path)) {
            // containsKey is a cheap check made without the lock; the entry is read again under
            // the lock because another thread may have released it meanwhile.
            Lock lock = bucketLocks.getLock(path);
            lock.lock();
            try {
                SyncFile syncFile = files.get(path);
                // Only an idle SyncFile is removed, and the entry is removed before close, so a
                // later open builds a new SyncFile; any failure, close included, is rethrown
                // unchecked with the path.
                if (syncFile != null && syncFile.__isAppliedResourceEmpty()) {
                    files.remove(path);
                    // 删除记录<path->syncFile>关系
                    syncFile.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("path:" + path, e);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 此操作是强制的进行删除操作, 可能会造成外层程序出错
     * 类似于操作系统中杀进程的操作, 外层的程序读写出现异常
     */
    public void forceRelease(XPath path) {
        //有可能锁管理器获取文件锁时文件并不存在
        if (files.containsKey(path)) {
            Lock lock = bucketLocks.getLock(path);
            lock.lock();
            try {
                SyncFile syncFile = files.get(path);
                // The entry is removed and closed even if resources are still open on it; a leak
                // reported by close is only logged, so the removal stands.
                if (syncFile != null) {
                    files.remove(path);
                    try {
                        syncFile.close();
                    } catch (TrustResourceLeakException exception) {
                        LOGGER.warn("the path:[{}] resource leak", path, exception);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("path:" + path, e);
            } finally {
                lock.unlock();
            }
        }
    }

    public SyncFileInput openInput(XPath path) {
        // Holding the bucket lock across ensure and open keeps tryRelease from removing the
        // SyncFile between the lookup and the open.
        Lock lock = bucketLocks.getLock(path);
        lock.lock();
        try {
            return ensureSyncFile(path).openInput();
        } finally {
            lock.unlock();
        }
    }

    public SyncFileInput openLocalInput(XPath path) {
        Lock lock = bucketLocks.getLock(path);
        lock.lock();
        try {
            return ensureSyncFile(path).openLocalInput();
        } finally {
            lock.unlock();
        }
    }

    public SyncFileOutput openOutput(XPath path) {
        // The default output forwards each chunk to the channel manager's remote output for the
        // path and writes as host.
        return openOutput(path, this.channelManager.openOutput(path));
    }

    public SyncFileOutput openOutput(XPath path, SyncChannelOutput remote) {
        return openOutput(path, remote, true);
    }

    public SyncFileOutput openOutput(XPath path, SyncChannelOutput remote, boolean isHost) {
        Lock lock = bucketLocks.getLock(path);
        lock.lock();
        try {
            return ensureSyncFile(path).openOutput(remote, isHost);
        } finally {
            lock.unlock();
        }
    }

    public SyncFileOutput openLocalOutput(XPath path) {
        return openLocalOutput(path, false);
    }

    public SyncFileOutput openLocalOutput(XPath path, boolean isHost) {
        // Local outputs use the EMPTY channel output and are not host writers unless asked.
        return openOutput(path, SyncChannelOutput.EMPTY, isHost);
    }

    public SyncFileDelete openDelete(XPath path) {
        Lock lock = bucketLocks.getLock(path);
        lock.lock();
        try {
            return ensureSyncFile(path).openDelete();
        } finally {
            lock.unlock();
        }
    }

    public SyncFileDelete openLocalDelete(XPath path) {
        Lock lock = bucketLocks.getLock(path);
        lock.lock();
        try {
            return ensureSyncFile(path).openLocalDelete();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The path is first removed at the master, then its local SyncFile is closed by force, then
     * its disk data is deleted; a ResourceLeakException from these steps is rethrown unchecked
     * with the path.
     */
    public void deletePath(XPath path) {
        try {
            // 通知主节点集群删除
            syncMaster.removePath(path, nodeIdentity, true);
            // 首先尝试进行关闭操作
            forceRelease(path);
            // 进行磁盘数据的删除
            vfs.delete(path, true, true, false);
        } catch (ResourceLeakException e) {
            //集群资源泄漏
            throw new IllegalStateException("path:" + path, e);
        }
    }

    public boolean exist(XPath path) {
        // Answers from the master's metadata, not the local disk: a path the master does not know,
        // or has marked deleted, counts as absent even if local files remain, while localExist
        // asks only the disk.
        Optional<SyncPathMetaItem> info = syncMaster.getInfo(path);
        if (info.isPresent()) {
            return !info.get().isDelete();
        }
        return false;
    }

    public Iterator<XPath> getAllPath() {
        return this.vfs.getAllPaths();
    }

    public boolean localExist(XPath path) {
        return this.vfs.exist(path);
    }

    public void ensureMasterPath(XPath path) {
        //请求主节点做ensure
        this.syncMaster.ensurePath(path, this.nodeIdentity);
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        String[] parameterPathColumnXpathArray = parameterManager.getParameterPathColumnXpathArray();
        // Before the export, each parameter path has every chunk the master lists synced to local
        // disk, with failed chunks only logged, and then the virtual file system does the export.
        for (int i = 0; i < parameterPathColumnXpathArray.length; i++) {
            XPath path = XPath.get(parameterPathColumnXpathArray[i]);
            SyncHelper.syncData(this, path);
        }
        this.vfs.executeExport(context, parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        String[] parameterPathColumnXpathArray = parameterManager.getParameterPathColumnXpathArray();
        // Import runs the other way: the virtual file system writes the data first, then each
        // parameter path is ensured at the master and all its local chunk ids are reported with
        // this node as host.
        this.vfs.executeImport(context, parameterManager);
        for (int i = 0; i < parameterPathColumnXpathArray.length; i++) {
            XPath path = XPath.get(parameterPathColumnXpathArray[i]);
            //请求主节点做ensure
            this.syncMaster.ensurePath(path, this.nodeIdentity);
            //通知主节点添加本地数据即可
            long[] allChunks = this.vfs.getAllChunks(path);
            this.syncMaster.addNodeInfo(path, this.nodeIdentity, true, allChunks);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            // super.close runs the registered close actions, and the stop line is logged even when
            // one of them throws.
            super.close();
        } finally {
            LOGGER.info("sync file system:[{}] stopped", nodeIdentity);
        }
    }
}
