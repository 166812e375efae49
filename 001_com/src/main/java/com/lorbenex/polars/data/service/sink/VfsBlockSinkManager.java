/*
 * Stores blocks as files in a virtual file system kept under the "sink" subfolder of a target
 * folder, with file metadata held in a meta store. The constructor builds a folder disk monitor, a
 * data sweeper and a reader/writer resource manager that share the same byte limit and monitor,
 * and registers each of them and the file system with the closer. start0 then starts the file
 * system, the monitor and the sweeper. ensureFile hands callers a VfsSinkFile that owns one
 * counted reference to the file's store. Closing the manager closes everything the constructor
 * registered.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathRoots;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.tools.CountReference;
import com.lorbenex.polars.tools.resource.ResourceLeakException;
import com.lorbenex.polars.ubs.path.SimpleVCSPathSystem;
import com.lorbenex.polars.ubs.store.vcs.DiskEnvMonitor;
import com.lorbenex.polars.ubs.store.vcs.VirtualCloseableStore;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystem;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystemSweeper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VfsBlockSinkManager extends BaseCloseable implements BlockSinkManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(VfsBlockSinkManager.class);

    public static String ROOT_NAME = "sink";

    public static String SINK_META_STORE = "sink_meta";

    private final VirtualFileSystem virtualFileSystem;
    private final long maxByteSize;
    private final BlockSinkResourceManager blockSinkResourceManager;
    private final VfsSinkDataSweeper vfsSinkDataSweeper;
    private final DiskEnvMonitor diskEnvMonitor;
    private final Lock lock = new ReentrantLock();
    private final String targetFolder;


    /**
     * Private; the static create overloads choose the meta store and how logical paths map to disk
     * paths.
     */
    private VfsBlockSinkManager(VirtualFileSystem virtualFileSystem,
                                long maxByteSize,
                                String targetFolder,
                                int maxReaderSize,
                                int maxWriterSize,
                                long diskMonitorPeriod,
                                long sweepPeriod,
                                double sweepRatio) {
        // Checked before anything is built, so the monitor below never watches a path that is
        // missing or is not a folder.
        Preconditions.checkArgument(DiskUtils.ensureFolder(targetFolder), "Need a folder, %s is not folder or create failed", targetFolder);
        this.targetFolder = targetFolder;
        this.maxByteSize = maxByteSize;
        this.diskEnvMonitor = new FolderDiskSpaceUsageMonitor(new File(targetFolder), 0, diskMonitorPeriod);
        this.closer.register(diskEnvMonitor);
        // The sweeper works on the same file system that this manager serves, so sweeping removes
        // files that ensureFile can return.
        this.vfsSinkDataSweeper = this.closer.register(new VfsSinkDataSweeper(maxByteSize,
                diskEnvMonitor,
                new VirtualFileSystemSweeper("vfSinkSweeper", virtualFileSystem, null),
                sweepPeriod,
                sweepRatio));
        // Shares maxByteSize and the monitor with the sweeper, so the writers' space check and the
        // sweep trigger read the same usage figure.
        this.blockSinkResourceManager = this.closer.register(new SimpleBlockSinkResourceManager(maxByteSize,
                maxReaderSize,
                maxWriterSize,
                diskEnvMonitor));
        this.virtualFileSystem = this.closer.register(virtualFileSystem);
    }

    @Override
    protected void start0() {
        this.virtualFileSystem.start();
        this.diskEnvMonitor.start();
        this.vfsSinkDataSweeper.start();
    }

    /**
     * Uses the default sweep ratio of 0.8, so a sweep starts once usage passes 80% of maxByteSize.
     */
    public static VfsBlockSinkManager create(String targetFolder,
                                             long maxByteSize,
                                             int maxReaderSize,
                                             int maxWriterSize,
                                             long diskMonitorPeriod,
                                             long checkAndSweepPeriod) {
     return create(targetFolder, maxByteSize, maxReaderSize, maxWriterSize, diskMonitorPeriod, checkAndSweepPeriod, 0.8);
    }

    /**
     * Creates and starts a RocksMetaStore at <targetFolder>/sink/sink_meta before building the
     * manager, so the store is already open when the file system first uses it.
     */
    public static VfsBlockSinkManager create(String targetFolder,
                                             long maxByteSize,
                                             int maxReaderSize,
                                             int maxWriterSize,
                                             long diskMonitorPeriod,
                                             long checkAndSweepPeriod,
                                             double sweepRatio) {
        Path path = new File(targetFolder).toPath().resolve(ROOT_NAME);
        RocksMetaStore rocksMetaStore = RocksMetaStore.create(path.resolve(SINK_META_STORE));
        rocksMetaStore.start();
        return create(targetFolder,
                rocksMetaStore,
                maxByteSize,
                maxReaderSize,
                maxWriterSize,
                diskMonitorPeriod,
                checkAndSweepPeriod,
                sweepRatio);
    }


    /**
     * Maps each logical path by resolving its string form under <targetFolder>/sink. For example,
     * with targetFolder "/data", a path whose string form is "a/b" maps to "/data/sink/a/b".
     */
    public static VfsBlockSinkManager create(String targetFolder,
                                             MetaStore metaStore,
                                             long maxByteSize,
                                             int maxReaderSize,
                                             int maxWriterSize,
                                             long diskMonitorPeriod,
                                             long checkAndSweepPeriod,
                                             double sweepRatio) {
        Path path = new File(targetFolder).toPath().resolve(ROOT_NAME);
        return new VfsBlockSinkManager(VirtualFileSystem.create(SimpleVCSPathSystem.create(XPathRoots.UBS_VCS_TIER_ROOT),
                xpath -> path.resolve(xpath.toString()),
                metaStore),
                maxByteSize,
                targetFolder,
                maxReaderSize,
                maxWriterSize,
                diskMonitorPeriod,
                checkAndSweepPeriod,
                sweepRatio);
    }

    @Override
    public SinkFile ensureFile(XPath xPath) {
        this.lock.lock();
        try {
            CountReference<VirtualCloseableStore> virtualCloseableStore = virtualFileSystem.ensureFileReference(xPath);
            // The disk path is computed with the file system's own path function, so it matches
            // where that file system stores the file.
            String dataPath = virtualFileSystem.getToDiskPath().apply(virtualCloseableStore.get().getLogicalPath().toXPath()).toString();
            return new VfsSinkFile(virtualCloseableStore, blockSinkResourceManager, dataPath);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public boolean fileExist(XPath path) {
        return virtualFileSystem.exist(path);
    }

    @Override
    public Iterator<XPath> getAllPath() {
        return virtualFileSystem.getAllPaths();
    }

    @Override
    public void delete(XPath xpath) {
        // Uses non-forced deletion. A ResourceLeakException is wrapped in an unchecked
        // IllegalStateException because this interface method does not declare it.
        try {
            virtualFileSystem.delete(xpath, false);
        } catch (ResourceLeakException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void delete(XPath xpath, boolean force) {
        try {
            virtualFileSystem.delete(xpath, force);
        } catch (ResourceLeakException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void registerCleanStrategy(Function<Boolean, SinkFileMeta> strategy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getMaxByteSize4Use() {
        return this.maxByteSize;
    }

    @Override
    public void close() throws IOException {
        this.closer.close();
    }

    @Override
    public String getTargetFolderPath() {
        return this.targetFolder;
    }

    /**
     * Not part of BlockSinkManager. It exposes the monitor that the sweeper and the resource
     * manager share.
     */
    public DiskEnvMonitor getDiskEnvMonitor() {
        return diskEnvMonitor;
    }
}
