/*
 * Maps user XPaths to chunked virtual file stores on disk. It keeps a path-to-id table in a meta
 * store and caches open stores by that id. Every per-file operation goes through ensureUnsafeFile,
 * which looks up or assigns the id, opens the store from disk or creates it, and caches it; these
 * calls share a read lock. Delete, eviction of idle stores and import take the exclusive write
 * lock, so no store is handed out while they change the cache or the meta table. A scheduled task
 * tries eviction every minute, and export and import move a set of column directories together
 * with their path-to-id table.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathRoots;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.tools.CountReference;
import com.lorbenex.polars.tools.TrustCountResourceManager;
import com.lorbenex.polars.tools.TrustResourceLeakException;
import com.lorbenex.polars.tools.resource.ResourceLeakException;
import com.lorbenex.polars.ubs.path.ChunkLogicalPath;
import com.lorbenex.polars.ubs.path.SimpleVCSPathSystem;
import com.lorbenex.polars.ubs.path.VCSPathSystem;
import com.lorbenex.polars.ubs.proto.ColIndex2FileNameProto;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;
import com.lorbenex.polars.utils.ExceptionSuppressor;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the reference-counting resource manager so that stores handed out through
 * ensureFileReference are counted; the inherited closer runs the cleanup registered in the
 * constructor.
 */
public class VirtualFileSystem extends TrustCountResourceManager implements SunImport, SunExport {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileSystem.class);


    /**
     * Passed by every factory to each store as its slice chunk limit.
     */
    private static final int FILE_CHUNK_LIMIT = 1024;

    /**
     * Eviction threshold: a non-forced removeClosedFile does nothing until more than 65536 stores
     * are cached.
     */
    private static final int CACHE_FILE = 64 * 1024;

    /**
     * Resource manager name, made distinct per runtime by the startup id.
     */
    private final String name = "VCS_" + Ids.runtimeIdFromStartup();

    /**
     * Serializes only the creation step inside ensureUnsafeFile, so two threads asking for the
     * same new path end up with one store and one meta entry.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Open stores keyed by path id, not by user path; ensureUnsafeFile adds entries, and delete
     * and removeClosedFile remove them.
     */
    private final ConcurrentHashMap<String, VirtualCloseableStore> fileMetaMap = new ConcurrentHashMap<>();

    /**
     * Maps an XPath, here a store's logical path, to its location on disk; it is used for header
     * checks, export, import and removing empty directories.
     */
    private final Function<XPath, Path> toDiskPath;

    private final int limit;

    private final VirtualFileSystemMeta fileSystemMeta;

    /**
     * The read side is held for per-file work that may add to the cache, and the write side
     * excludes all of that during delete, eviction and import. ReentrantReadWriteLock read locks
     * are reentrant, so public methods can hold the read lock and still call ensureUnsafeFile,
     * which takes it again.
     */
    private final ReadWriteLock rwLock4Resource = new ReentrantReadWriteLock();

    private final Lock readLock4Resource = rwLock4Resource.readLock();

    private final Lock writeLock4Resource = rwLock4Resource.writeLock();

    private final HeaderFactory headerFactory;

    private final ScheduledExecutorService scheduledExecutorService;

    /**
     * Turns a path id into the logical path under which that store's chunks live.
     */
    private final VCSPathSystem vcsPathSystem;

    /**
     * Private; the static create methods choose the meta store, header factory and executor, and
     * all of them pass FILE_CHUNK_LIMIT.
     */
    private VirtualFileSystem(VCSPathSystem vcsPathSystem, Function<XPath, Path> toDiskPath, VirtualFileSystemMeta fileSystemMeta, int sliceChunkLimit, HeaderFactory headerFactory, ScheduledExecutorService scheduledExecutorService) {
        this.vcsPathSystem = vcsPathSystem;
        this.toDiskPath = toDiskPath;
        this.fileSystemMeta = fileSystemMeta;
        this.limit = sliceChunkLimit;
        this.scheduledExecutorService = scheduledExecutorService;
        this.headerFactory = headerFactory;
        // The meta store, the periodic task and the open stores are all released through the
        // inherited closer.
        closer.register(fileSystemMeta);
        // Every 60 seconds, after a first 60-second delay, tries a non-forced eviction;
        // removeClosedFile skips the run when the write lock is busy.
        ScheduledFuture<?> scheduledFuture = this.scheduledExecutorService.scheduleAtFixedRate(() -> removeClosedFile(false), 60000, 60000, TimeUnit.MILLISECONDS);
        closer.register(() -> scheduledFuture.cancel(true));
        // vfs must all be closed before close vfs
        closer.register(() -> {
            // On close every cached store is closed. Stores not yet safe to close are named in an
            // IllegalStateException, and that exception and any close failure are gathered, so
            // every store is attempted before the error is raised.
            Iterator<Map.Entry<String, VirtualCloseableStore>> iterator = fileMetaMap.entrySet().iterator();
            List<String> notClose = new ArrayList<>();
            final Closer innerCloser = Closer.create();
            while (iterator.hasNext()) {
                Map.Entry<String, VirtualCloseableStore> entry = iterator.next();
                VirtualCloseableStore virtualFile = entry.getValue();
                if (!virtualFile.__isSafeClose()) {
                    notClose.add(virtualFile.getUserPath().toString());
                }
                // Registered even when not safe to close, so closing is still attempted for it.
                innerCloser.register(virtualFile);
            }
            ExceptionSuppressor suppressor = ExceptionSuppressor.create();
            if (!notClose.isEmpty()) {
                suppressor.addException(new IllegalStateException("File not close:" + notClose.toString()));
            }
            try {
                innerCloser.close();
            } catch (Exception e) {
                suppressor.addException(e);
            }
            suppressor.checkError();
        });
    }

    /**
     * Opens a read-write random-access channel on the given disk path.
     */
    protected static FileChannel defaultOutput(Path path) throws IOException {
        return IOUtils.createRandomAccessFileChannel(path, "rw");
    }

    protected static Checksum defaultChecksum() {
        return new CRC32();
    }

    /**
     * Uses the caller's executor and does not register its shutdown, so the caller owns it; the
     * factories that create their own single-thread scheduler shut it down on close.
     */
    public static VirtualFileSystem create(VCSPathSystem system, Function<XPath, Path> toDiskPath, MetaStore metaStore, HeaderFactory headerFactory, ScheduledExecutorService scheduledExecutorService) {
        return new VirtualFileSystem(system, toDiskPath, new FileSystemMetaStore(system, metaStore), FILE_CHUNK_LIMIT, headerFactory, scheduledExecutorService);
    }

    public static VirtualFileSystem create(VCSPathSystem vcsPathSystem, Function<XPath, Path> toDiskPath, HeaderFactory headerFactory) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        VirtualFileSystem vfs = new VirtualFileSystem(vcsPathSystem, toDiskPath,
                new FileSystemMetaStore(vcsPathSystem, MetaStore.createMemory()),
                FILE_CHUNK_LIMIT,
                headerFactory,
                executor);
        vfs.registerClose(executor::shutdown);
        return vfs;
    }

    /**
     * Uses an in-memory meta store, so the path-to-id table lasts only as long as this instance,
     * plus a LocalHeaderFactory over the same disk mapping.
     */
    public static VirtualFileSystem create(VCSPathSystem vcsPathSystem, Function<XPath, Path> toDiskPath) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        VirtualFileSystem vfs = new VirtualFileSystem(vcsPathSystem,
                toDiskPath,
                new FileSystemMetaStore(vcsPathSystem, MetaStore.createMemory()),
                FILE_CHUNK_LIMIT,
                new LocalHeaderFactory(toDiskPath),
                executor);
        vfs.registerClose(executor::shutdown);
        return vfs;
    }

    /**
     * Uses a SimpleVCSPathSystem rooted at UBS_VCS_TIER_ROOT together with the in-memory defaults
     * above.
     */
    public static VirtualFileSystem create(Function<XPath, Path> toDiskPath) {
        return create(SimpleVCSPathSystem.create(XPathRoots.UBS_VCS_TIER_ROOT), toDiskPath);
    }

    public static VirtualFileSystem create(VCSPathSystem vcsPathSystem, Function<XPath, Path> toDiskPath, MetaStore metaStore, HeaderFactory headerFactory) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        VirtualFileSystem vfs = new VirtualFileSystem(
                vcsPathSystem, toDiskPath,
                new FileSystemMetaStore(vcsPathSystem, metaStore),
                FILE_CHUNK_LIMIT,
                headerFactory,
                executor);
        vfs.registerClose(executor::shutdown);
        return vfs;
    }

    public static VirtualFileSystem create(VCSPathSystem vcsPathSystem, Function<XPath, Path> toDiskPath, MetaStore metaStore) {
        return create(vcsPathSystem, toDiskPath, metaStore, new LocalHeaderFactory(toDiskPath));
    }

    /**
     * Maps an XPath to disk by resolving its string form against the base directory; per
     * Path.resolve, an absolute string replaces the base instead of being appended to it.
     */
    public static VirtualFileSystem create(VCSPathSystem vcsPathSystem, Path toDiskPath, HeaderFactory headerFactory) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        VirtualFileSystem vfs = new VirtualFileSystem(
                vcsPathSystem,
                path -> toDiskPath.resolve(path.toString()),
                new FileSystemMetaStore(vcsPathSystem, MetaStore.createMemory()),
                FILE_CHUNK_LIMIT,
                headerFactory,
                executor);
        vfs.registerClose(executor::shutdown);
        return vfs;
    }

    public static VirtualFileSystem create(VCSPathSystem vcsPathSystem, Path toDiskPath) {
        Function<XPath, Path> diskPath = path -> toDiskPath.resolve(path.toString());
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        VirtualFileSystem vfs = new VirtualFileSystem(
                vcsPathSystem,
                diskPath,
                new FileSystemMetaStore(vcsPathSystem, MetaStore.createMemory()),
                FILE_CHUNK_LIMIT,
                new LocalHeaderFactory(diskPath),
                executor);
        vfs.registerClose(executor::shutdown);
        return vfs;
    }


    /**
     * Extra closeables run when this manager closes; the factories use this to shut down their own
     * executor.
     */
    public void registerClose(Closeable closeable) {
        this.closer.register(closeable);
    }

    private ChunkLogicalPath getLogicalPath(String pathId) {
        return vcsPathSystem.getLogicalPath(pathId);
    }

    @NotNull
    private VirtualCloseableStore openStore(XPath userPath, ChunkLogicalPath logicalPath) {
        return VirtualCloseableStore.open(userPath, logicalPath, toDiskPath, limit, headerFactory);
    }

    public Function<XPath, Path> getToDiskPath() {
        return toDiskPath;
    }

    @Override
    public String __getResourceManagerName() {
        return name;
    }

    /**
     * Empty when the path was never registered in the meta table.
     */
    protected Optional<String> getXpathId(XPath path) {
        return fileSystemMeta.getPathId(path);
    }

    protected void ensureFile(XPath path) {
        ensureUnsafeFile(path);
    }

    /**
     * A random UUID with its hyphens removed, giving 32 hex characters; used as the id for a path
     * that has none yet.
     */
    public String getTemporaryUuidName() {
        return UUID.randomUUID().toString().replace("-", ""); // 去掉 "-" 符号;
    }


    /**
     * 根据 path 获取内部的逻辑路径
     *
     * @param userPath virtual file path
     * @return virtual file logical path
     */
    public Optional<ChunkLogicalPath> getLogicalPath(XPath userPath) {
        // Read-only: unlike ensureUnsafeFile, this never registers the path, so an unknown path
        // gives empty.
        Optional<String> optional = getXpathId(userPath);
        return optional.map(this::getLogicalPath);
    }

    /**
     * Returns the cached store for the path, creating it if needed, using double-checked locking.
     * The id is first looked up without the creation lock. Only on a cache miss is it looked up
     * again under that lock, because another thread may have registered the path in between.
     */
    protected VirtualCloseableStore ensureUnsafeFile(XPath path) {
        readLock4Resource.lock();
        try {
            Optional<String> optional = getXpathId(path);
            // An unregistered path gets a fresh random id here; that id becomes the path's id only
            // if the path is still unregistered once the lock is held.
            String pathId = optional.orElseGet(this::getTemporaryUuidName);
            VirtualCloseableStore virtualFile = fileMetaMap.get(pathId);
            ChunkLogicalPath logicalPath = getLogicalPath(pathId);
            if (virtualFile == null) {
                lock.lock();
                try {
                    optional = getXpathId(path);
                    if (optional.isPresent()) {
                        // 外部创建完毕了
                        pathId = optional.get();
                        logicalPath = getLogicalPath(pathId);
                    }
                    virtualFile = fileMetaMap.get(pathId);
                    if (virtualFile == null) {
                        // A header on disk for this logical path means the store's data already
                        // exists, for instance after removeClosedFile evicted it, so the store is
                        // reopened rather than created.
                        if (VirtualCloseableStore.headerExist(logicalPath, toDiskPath)) {
                            virtualFile = openStore(path, logicalPath);
                        } else {
                            // 磁盘上不存在，新建文件
                            virtualFile = VirtualCloseableStore.create(path, logicalPath, toDiskPath, limit, headerFactory);
                            // Records the path-to-id mapping so that later lookups, exist and
                            // delete find this store.
                            fileSystemMeta.create(path, pathId);
                        }
                        // Cached under the id, so later calls for the same path return this
                        // instance without locking.
                        fileMetaMap.put(pathId, virtualFile);
                    }
                } finally {
                    lock.unlock();
                }
            }
            return virtualFile;
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * Opens straight from disk, bypassing the locks and the cache, so this manager neither counts
     * nor evicts the store; empty when no header exists for the id's logical path.
     */
    protected Optional<VirtualCloseableStore> openFileFromDiskDirectlyUnsafe4Sweeper(XPath userPath, String pathId) {
        final ChunkLogicalPath innerPath = getLogicalPath(pathId);
        if (VirtualCloseableStore.headerExist(innerPath, toDiskPath)) {
            return Optional.of(VirtualCloseableStore.open4Sweeper(userPath, innerPath, toDiskPath, limit, headerFactory));
        }
        return Optional.empty();
    }

    /**
     * 用于垃圾回收做数据同步，直接从磁盘打开，不加锁也不放入缓存
     *
     * @param userPath 快照的地址
     * @param pathId   id 地址
     * @return 打开的快照，文件头不存在时为空
     */
    public Optional<VirtualCloseableStore> openFileFromDiskDirectlyUnsafe4Sweeper4Sync(XPath userPath, String pathId) {
        return openFileFromDiskDirectlyUnsafe4Sweeper(userPath, pathId);
    }

    /**
     * Checks only the meta table; the store need not be cached or open.
     */
    public boolean exist(XPath path) {
        return fileSystemMeta.getPathId(path).isPresent();
    }

    /**
     * Same as ensureUnsafeFile: an existing path returns its store rather than failing.
     */
    public VirtualCloseableStore create(XPath path) {
        return ensureUnsafeFile(path);
    }

    /**
     * 删除一个文件
     *
     * @param userPath      文件的 path
     * @param forceDeleteDiskFile 是否删除磁盘文件
     * @throws ResourceLeakException 资源泄露
     */
    public void delete(XPath userPath, boolean forceDeleteDiskFile) throws ResourceLeakException {
        // Non-forced, throwing form: fails if the store is referenced or still holds applied
        // resources.
        delete(userPath, false, forceDeleteDiskFile, false);
    }

    /**
     * 删除一个文件
     *
     * @param userPath                文件的path
     * @param forceReleaseResource    即使仍有引用或未释放的资源也强制关闭
     * @param forceDeleteDiskFile       是否删除磁盘文件
     * @param resourceQuietly         仍有引用或资源未释放时不抛异常
     */
    public void delete(XPath userPath, boolean forceReleaseResource, boolean forceDeleteDiskFile, boolean resourceQuietly) throws ResourceLeakException {
        // An unregistered path is ignored without error.
        Optional<String> optional = getXpathId(userPath);
        if (!optional.isPresent()) {
            return;
        }
        String pathId = optional.get();
        ChunkLogicalPath logicalPath = getLogicalPath(pathId);
        // Repeats the registration check, through the overridable fileExist, before the write lock
        // is taken.
        if (fileExist(userPath)) {
            // The write lock keeps ensureUnsafeFile and other readers from reopening or using the
            // store while it is closed and removed.
            writeLock4Resource.lock();
            try {
                VirtualCloseableStore virtualFile = fileMetaMap.get(pathId);
                if (virtualFile != null) {
                    // A referenced store is not closed. Delete is still called on the meta table
                    // with true, the same value the success branch passes when disk files are
                    // kept, and the call throws unless resourceQuietly is set; the store stays
                    // cached.
                    if (__getReferenceCount(virtualFile) != 0 && !forceReleaseResource) {
                        fileSystemMeta.delete(userPath, true);
                        if (!resourceQuietly) {
                            throw new IllegalStateException("The file:[" + userPath + "] reference count is:[" + __getReferenceCount(virtualFile) + "]");
                        }
                    } else if (virtualFile.__isAppliedResourceEmpty() || forceReleaseResource) {
                        try {
                            try {
                                virtualFile.close();
                            } catch (TrustResourceLeakException e) {
                                LOGGER.warn("path:[{}] resource leak ", userPath, e);
                            }
                            virtualFile.delete(forceDeleteDiskFile);
                            fileMetaMap.remove(pathId);
                            // The second argument is the inverse of forceDeleteDiskFile, matching
                            // the uncached branch below.
                            fileSystemMeta.delete(userPath, !forceDeleteDiskFile);
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                    } else {
                        if (!resourceQuietly) {
                            throw new IllegalStateException("The file:[" + userPath + "] resource not empty");
                        }
                    }
                } else {
                    // Not cached: the store is opened from disk only to delete it, and it is never
                    // added to the cache.
                    VirtualCloseableStore open = openStore(userPath, logicalPath);
                    open.delete(forceDeleteDiskFile);
                    fileSystemMeta.delete(userPath, !forceDeleteDiskFile);
                }
                // Removes the logical path's directory when it is left empty; listFiles returns
                // null on an I/O error, which requireNonNull turns into a NullPointerException.
                File file = toDiskPath.apply(logicalPath.toXPath()).toFile();
                if (file.isDirectory() && Objects.requireNonNull(file.listFiles()).length == 0) {
                    // 删除空目录
                    FileUtils.deleteQuietly(file);
                }
            } finally {
                writeLock4Resource.unlock();
            }
        }
    }

    protected boolean fileExist(XPath userPath) {
        return exist(userPath);
    }

    /**
     * Wraps the store through the inherited manager so that it is counted. Delete and
     * removeClosedFile leave a store alone while its reference count is nonzero, so each reference
     * should come back through returnFileReference.
     */
    public CountReference<VirtualCloseableStore> ensureFileReference(XPath path) {
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return __wrapAppliedResource(virtualFile);
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * Releases a reference obtained from ensureFileReference through the inherited manager.
     */
    protected void returnFileReference(CountReference<VirtualCloseableStore> reference) {
        __release(reference);
    }

    /**
     * 获取文件头信息
     *
     * @param path 文件全路径
     * @return 文件头信息
     */
    protected VirtualFileHeader getFileHeaderReader(XPath path) {
        // Goes through ensureUnsafeFile, so asking for the header of an unknown path creates that
        // file first.
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.getFileHeader();
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * 打开一个输出
     *
     * @param path 虚拟文件地址
     * @return 文件输出写入
     */
    public VirtualFileOutput openOutput(XPath path) {
        // Creates and registers the file on first use, because ensureUnsafeFile registers unknown
        // paths.
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.openOutput();
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * 打开原生输入
     *
     * @param path 虚拟文件地址
     * @return 文件输入
     */
    public VirtualFileInput openInput(XPath path) {
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.openInput();
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * Chunk ids of the store; an unknown path is created first and so returns whatever a new store
     * reports.
     */
    public long[] getAllChunks(XPath path) {
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.getAllChunkIds();
        } finally {
            readLock4Resource.unlock();
        }
    }

    public VirtualFileDeleteMarker openDeleteMarker(XPath path) {
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.openDeleteMarker();
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * The timeout is handed to the store; the read lock is held meanwhile, so a delete or an
     * eviction waits for this call to finish.
     */
    public Optional<VirtualFileDeleteMarker> openDeleteMarkerWithWriteLock(XPath path, long timeout) throws InterruptedException {
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.openDeleteMarkerWithWriterLock(timeout);
        } finally {
            readLock4Resource.unlock();
        }
    }

    /**
     * Default wait of 100 ms.
     */
    public Optional<VirtualFileCleaner> openCleaner(XPath path) throws InterruptedException {
        return openCleaner(path, 100L);
    }

    public Optional<VirtualFileCleaner> openCleaner(XPath path, long timeoutMs) throws InterruptedException {
        readLock4Resource.lock();
        try {
            VirtualCloseableStore virtualFile = ensureUnsafeFile(path);
            return virtualFile.openCleaner(timeoutMs);
        } finally {
            readLock4Resource.unlock();
        }
    }

    public void compact(XPath xPath) {
    }

    /**
     * Evicts idle stores and returns how many were closed. It returns 0 at once if the write lock
     * is held, including while any reader holds the read lock, so the periodic task never blocks.
     */
    public int removeClosedFile(boolean force) {
        if (writeLock4Resource.tryLock()) {
            try {
                int removeSize = 0;
                // Without force, nothing happens until the cache holds more than 65536 stores. For
                // example, with 70000 cached stores of which 500 are unreferenced and hold no
                // applied resources, 500 are closed and removed.
                if (fileMetaMap.size() > CACHE_FILE || force) {
                    Iterator<Map.Entry<String, VirtualCloseableStore>> iterator = fileMetaMap.entrySet().iterator();
                    // Stops early once this manager is closed, leaving the remaining stores to the
                    // close hook.
                    while (iterator.hasNext() && !isClosed()) {
                        Map.Entry<String, VirtualCloseableStore> entry = iterator.next();
                        VirtualCloseableStore virtualFile = entry.getValue();
                        // Only stores with no counted references and no applied resources are
                        // closed; a close failure is logged and the entry stays cached.
                        if (__getReferenceCount(virtualFile) == 0) {
                            try {
                                if (virtualFile.__isAppliedResourceEmpty()) {
                                    virtualFile.close();
                                    iterator.remove();
                                    removeSize++;
                                }
                            } catch (Exception e) {
                                LOGGER.error("Close vfs:[{}] got error", virtualFile.getLogicalPath());
                            }
                        }
                    }
                }
                return removeSize;
            } finally {
                writeLock4Resource.unlock();
            }
        }
        return 0;
    }

    /**
     * All paths from the meta table, including those with no cached store.
     */
    public Iterator<XPath> getAllPaths() {
        return fileSystemMeta.getAllPaths();
    }

    /**
     * Path ids mapped to user paths, as reported by the meta store; removeMarkedDeletePathIds
     * drops entries from it by id.
     */
    public Map<String, XPath> getMarkedDeletedPathIds() {
        return fileSystemMeta.getMarkDeletePathId();
    }

    public void removeMarkedDeletePathIds(String... ids) {
        fileSystemMeta.removeMarkedDeletePathIds(ids);
    }

    /**
     * Checks existence first, so asking for the size of an unknown path does not create it; empty
     * for such a path.
     */
    public Optional<Long> getDiskSize(XPath path) {
        if (exist(path)) {
            readLock4Resource.lock();
            try {
                VirtualCloseableStore virtualCloseableStore = ensureUnsafeFile(path);
                long diskSize = virtualCloseableStore.getDataDiskSize();
                return Optional.of(diskSize);
            } finally {
                readLock4Resource.unlock();
            }
        }
        return Optional.empty();
    }

    /**
     * Keys under which export stores the column directories and the path-to-id table, and under
     * which import reads them back.
     */
    private static final String EXP_IMP_VFS_FILE_KEY = "VfsTableFile";

    private static final String EXP_IMP_VFS_LOGICAL_PATH_META = "VfsColIndex2FileName";

    /**
     * Fails before putting anything into the context if any column path is unregistered or its
     * disk directory is missing.
     */
    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        String parameterNameTableXpath = parameterManager.getParameterNameTableXpath();
        String[] colPaths = parameterManager.getParameterPathColumnXpathArray();
        File[] files = new File[colPaths.length];
        ColIndex2FileNameProto.newBuilder();
        Map<String, String> path2Id = new HashMap<>();
        // files[i] is the disk location of the logical path for colPaths[i], kept in column order.
        for (int i = 0; i < files.length; i++) {
            XPath userPath = XPath.get(colPaths[i]);
            Optional<String> xpathId = getXpathId(userPath);
            Preconditions.checkState(xpathId.isPresent(), "The path:[%s] which id not exist", colPaths[i]);
            path2Id.put(colPaths[i], xpathId.get());
            Optional<ChunkLogicalPath> logicalPath = getLogicalPath(userPath);
            Preconditions.checkState(logicalPath.isPresent(), "The path:[%s] which logical path not exist", colPaths[i]);
            File file = getToDiskPath().apply(logicalPath.get().toXPath()).toFile();
            Preconditions.checkArgument(file.exists(), String.format("File not found, path : %s", file.getAbsolutePath()));
            files[i] = file;
        }
        context.putFile(EXP_IMP_VFS_FILE_KEY, files);
        // Table format: a VInt count, then each entry's user path and id as UTF strings, in
        // HashMap order rather than column order.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExtendedDataOutputStream stream = new ExtendedDataOutputStream(out);
        try {
            stream.writeVInt(path2Id.size());
            Iterator<Map.Entry<String, String>> iterator = path2Id.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                stream.writeUTF(next.getKey());
                stream.writeUTF(next.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException("export path:" + parameterNameTableXpath, e);
        }
        context.putMeta(EXP_IMP_VFS_LOGICAL_PATH_META, out.toByteArray());
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        String[] colPaths = parameterManager.getParameterPathColumnXpathArray();
        String parameterNameTableXpath = parameterManager.getParameterNameTableXpath();
        Optional<File[]> nasTableFile = context.getFiles(EXP_IMP_VFS_FILE_KEY);
        Preconditions.checkArgument(nasTableFile.isPresent(), "Get vfs file failed");
        // Exactly one exported file per column is required.
        Preconditions.checkArgument(nasTableFile.get().length == colPaths.length, "File size don't equals column size, Meta failed");
        Optional<byte[]> logicalMeta = context.getMeta(EXP_IMP_VFS_LOGICAL_PATH_META);
        Preconditions.checkArgument(logicalMeta.isPresent(), "Get logicalMeta map failed");
        ExtendedDataInputStream inputStream = new ExtendedDataInputStream(new ByteArrayInputStream(logicalMeta.get()));

        Map<String, String> path2id = new HashMap<>();
        try {
            // Reads back the format written by executeExport: a count, then path and id pairs.
            int size = inputStream.readVInt();
            for (int i = 0; i < size; i++) {
                path2id.put(inputStream.readUTF(), inputStream.readUTF());
            }
        } catch (IOException e) {
            throw new IllegalStateException("export path:" + parameterNameTableXpath, e);
        }
        Iterator<Map.Entry<String, String>> iterator = path2id.entrySet().iterator();
        // add write lock
        List<XPath> inserted = new ArrayList<>();
        writeLock4Resource.lock();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                XPath userPath = XPath.get(next.getKey());
                String idKey = next.getValue();
                Optional<String> pathId = fileSystemMeta.getPathId(userPath);
                // A path that is already registered aborts the import. Paths registered earlier in
                // this loop are deleted from meta before the exception is thrown, so the meta
                // table ends without the entries this call added.
                if (pathId.isPresent()) {
                    inserted.forEach(new Consumer<XPath>() {
                        @Override
                        public void accept(XPath s) {
                            fileSystemMeta.delete(s);
                        }
                    });
                    throw new IllegalStateException(String.format("path:[%s] the vfs:[%s] exist,abort import", parameterNameTableXpath, userPath));
                } else {
                    fileSystemMeta.create(userPath, idKey);
                    inserted.add(userPath);
                }
            }
            // Exported files are looked up by file name using the path id, so each file's name
            // must equal its column's id; per Collectors.toMap, two files with the same name throw
            // an IllegalStateException.
            Map<String, File> name2File = Arrays.stream(nasTableFile.get()).collect(Collectors.toMap(File::getName, f -> f));
            // Copying runs while the write lock is still held, so no store is opened for the meta
            // entries registered above until their data is in place.
            for (int i = 0; i < colPaths.length; i++) {
                XPath userPath = XPath.get(colPaths[i]);
                // After the loop above, this is the id read from the exported table, so it selects
                // the matching exported directory.
                Optional<String> xpathId = getXpathId(userPath);
                Optional<ChunkLogicalPath> logicalPath = getLogicalPath(userPath);
                Preconditions.checkState(logicalPath.isPresent(), "The path:[%s] which logical path not exist", colPaths[i]);
                File file = getToDiskPath().apply(logicalPath.get().toXPath()).toFile();
                try {
                    // Copies the exported directory into the disk location of the path's logical
                    // path; an IOException is rethrown unchecked.
                    FileUtils.copyDirectory(name2File.get(xpathId.get()), file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } finally {
            writeLock4Resource.unlock();
        }
    }
}
