/*
 * Maps a virtual file, addressed by chunk id, onto slice files kept in a disk folder that
 * toDiskPath derives from logicalPath. A chunk id is resolved through FragmentFileMeta to a slice
 * serial and an index inside that slice, and both lookups are cached in concurrent maps. Slice
 * files are held in a small cache and loaded either one at a time or through a batch loader shared
 * in a ChunkFrameContext. openInput and openOutput check the header's status, bump its read or
 * write count, and hand the new stream to the register callback; the matching releaser runs when
 * that stream closes.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.tools.BatchLoader;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.FileMetric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 虚拟文件，由以下几个部分组成:
 * 1. 物理的Slice文件
 * 2. 逻辑的Chunk，每个Chunk是一个独立的数据块
 */
@ThreadSafe
public final class FragmentFile {

    /**
     * Prefix that genSliceName puts before every generated slice name.
     */
    public static final String SLICE_PREFIX = "s_";

    /**
     * Name under which the slice-opening batch loader is fetched from or created in the
     * ChunkFrameContext.
     */
    private static final String LOADER_NAME = "fragment_file";

    /**
     * Keys of the parameter map that getSliceFile(long, ChunkFrameContext) submits; submitAll
     * reads values back by these same keys and casts them to their types.
     */
    private static final String KEY_PATH = "path";

    private static final String KEY_SLICE_SERIAL = "slice_serial";

    private static final String KEY_TO_DISK_PATH = "to_disk_path";

    private static final String KEY_FRAGMENT_FILE = "fragment_file";

    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentFile.class);


    /**
     * 文件路径,此路径是系统内部生成的路径
     */
    protected final XPath logicalPath;

    /**
     * 文件路径,此路径是用户看到的路径
     * */
    protected final XPath userPath;



    /**
     * Chunk ID---Slice Serial映射缓存
     */
    private final Map<Long, Long> chunkId2SliceSerial = new ConcurrentHashMap<>();
    
    //Chunk ID---Chunk在Slice内的索引映射缓存
    private final Map<Long, Integer> chunkId2SliceIndex = new ConcurrentHashMap<>();

    /**
     * Slice文件缓存,如果slice 文件在缓存中没有,那么需要到{@linkplain FragmentFile#logicalPath}中查找
     */
    private final Cache<Long, SliceFile> sliceFileCache =
            CacheBuilder.newBuilder().maximumSize(16).expireAfterAccess(Duration.ofMinutes(1)).build();


    /**
     * 对文件的属性进行操作的读写锁
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * The read lock is taken only by contain and isDeleted; the write lock is only handed out
     * through getWriteLock, so a caller holding it shuts those two reads out.
     */
    private final Lock writeLock = readWriteLock.writeLock();
    private final Lock readLock = readWriteLock.readLock();


    /**
     * Separate mutex that serialises every fill of the two chunk maps and of sliceFileCache, so
     * that the double-checked lookups store at most one value per key.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * 本地文件路径的转换函数
     */
    private final Function<XPath, Path> toDiskPath;

    /**
     * 整个文件的Meta信息
     */
    private final FragmentFileHeader fileHeader;

    /**
     * 记录文件的读写指标
     */
    private final FileMetric fileMetric = new FileMetric();

    /**
     * slice文件头的工厂
     */
    private final HeaderFactory headerFactory;

    /**
     * 整个文件的Meta数据
     */
    private final FragmentFileMeta fragmentFileMeta;


    /**
     * 文件资源释放和注册
     */
    private final Consumer<FragmentFileOutput> outputReleaser;
    /**
     * Register callbacks run when an input or output is opened; each releaser is attached to its
     * stream and runs when that stream closes.
     */
    private final Consumer<FragmentFileOutput> outputRegister;
    private final Consumer<FragmentFileInput> inputReleaser;
    private final Consumer<FragmentFileInput> inputRegister;


    /**
     * Only stores its arguments; the disk checks are done in createFile.
     */
    private FragmentFile(FragmentFileHeader fileHeader,
                         XPath userPath,
                         XPath logicalPath,
                         Function<XPath, Path> toDiskPath,
                         HeaderFactory headerFactory,
                         FragmentFileMeta fragmentFileMeta,
                         Consumer<FragmentFileOutput> outputReleaser,
                         Consumer<FragmentFileOutput> outputRegister,
                         Consumer<FragmentFileInput> inputReleaser,
                         Consumer<FragmentFileInput> inputRegister) {

        this.userPath = userPath;

        this.fileHeader = fileHeader;
        this.headerFactory = headerFactory;
        this.toDiskPath = toDiskPath;
        this.logicalPath = logicalPath;
        this.fragmentFileMeta = fragmentFileMeta;
        this.outputRegister = outputRegister;
        this.outputReleaser = outputReleaser;
        this.inputRegister = inputRegister;
        this.inputReleaser = inputReleaser;
    }

    /**
     * Makes the slice folder if it is missing, then fails through Preconditions.checkState if the
     * path is not a directory, if mkdirs fails, or if any regular file ending in .fsd is already
     * there, so a new file never adopts old slices.
     */
    public static FragmentFile createFile(XPath userPath,
                                          XPath path,
                                          FragmentFileHeader fileHeader,
                                          Function<XPath, Path> toDiskPath,
                                          HeaderFactory headerFactory,
                                          FragmentFileMeta fragmentFileMeta,
                                          Consumer<FragmentFileOutput> outputReleaser,
                                          Consumer<FragmentFileOutput> outputRegister,
                                          Consumer<FragmentFileInput> inputReleaser,
                                          Consumer<FragmentFileInput> inputRegister) {
        File folder = toDiskPath.apply(path).toFile();
        if (!folder.exists()) {
            Preconditions.checkState(folder.mkdirs(), "Path:[%s]", folder.getAbsolutePath());
        } else {
            Preconditions.checkState(folder.isDirectory(), "Path:[%s]", folder.getAbsolutePath());
        }
        File[] files = folder.listFiles(pathname -> pathname.isFile() && (pathname.getName().endsWith(".fsd")));
        Preconditions.checkState(files.length == 0, "The slice exist in folder:[%s]", folder.getAbsolutePath());

        return new FragmentFile(fileHeader, userPath, path, toDiskPath,
                headerFactory, fragmentFileMeta, outputReleaser,
                outputRegister, inputReleaser, inputRegister);
    }


    /**
     * Unlike createFile, it makes no disk checks and trusts that the folder and metadata already
     * exist.
     */
    public static FragmentFile open(XPath userPath,
                                    XPath path,
                                    Function<XPath, Path> toDiskPath,
                                    FragmentFileHeader fileHeader,
                                    HeaderFactory headerFactory,
                                    FragmentFileMeta fragmentFileMeta,
                                    Consumer<FragmentFileOutput> outputReleaser,
                                    Consumer<FragmentFileOutput> outputRegister,
                                    Consumer<FragmentFileInput> inputReleaser,
                                    Consumer<FragmentFileInput> inputRegister) {

        return new FragmentFile(fileHeader, userPath, path, toDiskPath,
                headerFactory, fragmentFileMeta,
                outputReleaser, outputRegister,
                inputReleaser, inputRegister);
    }

    /**
     * The 36-character UUID string loses its four dashes, so the name is "s_" followed by 32 hex
     * characters.
     */
    public static String genSliceName() {
        return SLICE_PREFIX + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Guards every open and slice creation; the failure message carries the header's flag name to
     * show why the file is unavailable.
     */
    private void checkHeaderStatus() {
        Preconditions.checkState(fileHeader.isAvailable(), "File:[%s] is mark:[%s]",
                getLogicalPath(),
                fileHeader.getFlag().name());
    }

    /**
     * Resolves chunk to slice serial and index, loads the slice synchronously and reads that
     * index's checksum from the slice header.
     */
    private byte[] getChecksum(long chunkId) {
        long sliceSerial = getSliceSerial(chunkId);
        int index = getSliceIndex(chunkId);
        return getSliceFile(sliceSerial).get().getSliceHeader().getChunkChecksum(index);
    }

    /**
     * Drops only the cached placement of the chunk; the next getSliceSerial or getSliceIndex
     * queries fragmentFileMeta again.
     */
    public void removeChunkCache(long chunkId) {
        chunkId2SliceSerial.remove(chunkId);
        chunkId2SliceIndex.remove(chunkId);
    }

    public FileMetric getVirtualFileMetric() {
        return fileMetric;
    }

    /**
     * 获取slice Files,这个地方不会进行元数据的校验的
     */
    public Optional<SliceFile> getSliceFile(long sliceSerial) {
        // Lock-free fast path for a cache hit.
        SliceFile ifPresent = sliceFileCache.getIfPresent(sliceSerial);
        if (ifPresent != null) {
            return Optional.of(ifPresent);
        }

        // The slice is opened before the lock is taken, so disk work does not hold up other
        // threads; if another thread cached the same serial meanwhile, its instance is returned
        // instead.
        SliceFile sliceFile = SliceFile.open4Reader(logicalPath, sliceSerial, toDiskPath, headerFactory);
        lock.lock();
        try {
            ifPresent = sliceFileCache.getIfPresent(sliceSerial);
            if (ifPresent != null) {
                return Optional.of(ifPresent);
            }
            sliceFileCache.put(sliceSerial, sliceFile);
            return Optional.of(sliceFile);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Asynchronous form: a cache hit completes at once; on a miss the request joins a batch
     * loader, so the headers of all queued slices are opened in one headerFactory.openSliceHeaders
     * call.
     */
    public Future<Optional<SliceFile>> getSliceFile(long sliceSerial, ChunkFrameContext context) {
        SliceFile ifPresent = sliceFileCache.getIfPresent(sliceSerial);
        if (ifPresent != null) {
            return CompletableFuture.completedFuture(Optional.of(ifPresent));
        }
        BatchLoader<Optional<SliceFile>> batchLoader = context.getOrCreateSliceFileOpen4ReaderBatchLoader(LOADER_NAME, key -> {
            return new BatchLoader<Optional<SliceFile>>() {
                @Override
                protected void submitAll() {
                    // Path and serial are gathered in task order, so header i belongs to task i in
                    // the second loop.
                    XPath[] paths = new XPath[tasks.size()];
                    long[] sliceSerials = new long[tasks.size()];
                    for (int i = 0; i < tasks.size(); i++) {
                        BatchLoader<Optional<SliceFile>>.Task task = tasks.get(i);
                        paths[i] = (XPath) task.params.get(KEY_PATH);
                        sliceSerials[i] = (Long) task.params.get(KEY_SLICE_SERIAL);
                    }
                    SliceHeader[] sliceHeaders = headerFactory.openSliceHeaders(paths, sliceSerials);
                    // One header per requested path is required, or the index pairing below would
                    // be wrong.
                    Preconditions.checkArgument(sliceHeaders.length == paths.length);
                    for (int i = 0; i < tasks.size(); i++) {
                        BatchLoader<Optional<SliceFile>>.Task task = tasks.get(i);
                        // Each task carries its own FragmentFile and toDiskPath, and the loader
                        // uses those rather than the instance that built it, so tasks from several
                        // files can share one batch.
                        FragmentFile fragmentFile = (FragmentFile) task.params.get(KEY_FRAGMENT_FILE);
                        SliceFile sliceFile = SliceFile.open4Reader(paths[i],
                                (Function<XPath, Path>) task.params.get(KEY_TO_DISK_PATH),
                                sliceHeaders[i]);
                        // Goes through the owning file's cache, so a slice cached by a racing
                        // thread wins and every caller gets the same instance.
                        sliceFile = fragmentFile.updateSliceFile(sliceSerials[i], sliceFile);
                        // The result is set before the task's future is run.
                        task.result = Optional.of(sliceFile);
                        task.future.run();
                    }
                }
            };
        });
        return batchLoader.submit(ImmutableMap.of(
                KEY_PATH, logicalPath,
                KEY_SLICE_SERIAL, sliceSerial,
                KEY_TO_DISK_PATH, toDiskPath,
                KEY_FRAGMENT_FILE, this));
    }

    /**
     * Insert-if-absent under lock: returns the already cached slice when one exists, otherwise
     * caches and returns the given one.
     */
    private SliceFile updateSliceFile(long sliceSerial, SliceFile sliceFile) {
        lock.lock();
        try {
            SliceFile ifPresent = sliceFileCache.getIfPresent(sliceSerial);
            if (ifPresent != null) {
                return ifPresent;
            }
            sliceFileCache.put(sliceSerial, sliceFile);
            return sliceFile;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A cached index counts as present; otherwise the metadata is asked, with -1 meaning the chunk
     * is unknown.
     */
    public boolean contain(long id) {
        readLock.lock();
        try {
            return chunkId2SliceIndex.containsKey(id) || fragmentFileMeta.getSliceIndex(id)[0] != -1;
        } finally {
            readLock.unlock();
        }
    }


    public Lock getWriteLock() {
        return writeLock;
    }

    public boolean isDeleted() {
        readLock.lock();
        try {
            return getFileHeader().isDelete();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Double-checked lookup: a lock-free read, then a re-read under lock before asking the
     * metadata. For example, chunk 42 uncached with metadata returning [7] caches 42→7 and returns
     * 7, while a -1 answer fails checkState with "not exist" and caches nothing.
     */
    public long getSliceSerial(long chunkId) {
        Long l = chunkId2SliceSerial.get(chunkId);
        if (l == null) {
            lock.lock();
            try {
                l = chunkId2SliceSerial.get(chunkId);
                if (l == null) {
                    long[] sliceSerial = fragmentFileMeta.getSliceSerials(chunkId);
                    Preconditions.checkState(sliceSerial[0] != -1, "the chunk:[%s]not exist", chunkId);
                    l = sliceSerial[0];
                    chunkId2SliceSerial.put(chunkId, l);
                }
            } finally {
                lock.unlock();
            }
        }
        return l;
    }

    /**
     * Fills the serial map for many chunks with one metadata call and overwrites existing entries;
     * values are stored as returned, -1 included, with no existence check.
     */
    public void prepareSliceSerial(long... chunkId) {
        lock.lock();
        try {
            long[] sliceSerial = fragmentFileMeta.getSliceSerials(chunkId);
            for (int i = 0; i < chunkId.length; i++) {
                chunkId2SliceSerial.put(chunkId[i], sliceSerial[i]);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Batch counterpart of getSliceIndex, with the same store-as-returned behaviour as
     * prepareSliceSerial.
     */
    public void prepareSliceIndex(long... chunkId) {
        lock.lock();
        try {
            int[] sliceIndex = fragmentFileMeta.getSliceIndex(chunkId);
            for (int i = 0; i < chunkId.length; i++) {
                chunkId2SliceIndex.put(chunkId[i], sliceIndex[i]);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Records the placements the caller supplies; the arrays pair by position and must be the same
     * length, or checkArgument fails.
     */
    void updateSliceSerial(long[] chunkId, long[] sliceSerial) {
        Preconditions.checkArgument(chunkId.length == sliceSerial.length);
        lock.lock();
        try {
            for (int i = 0; i < chunkId.length; i++) {
                chunkId2SliceSerial.put(chunkId[i], sliceSerial[i]);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same as updateSliceSerial but for in-slice indexes.
     */
    void updateSliceIndex(long[] chunkId, int[] sliceIndex) {
        Preconditions.checkArgument(chunkId.length == sliceIndex.length);
        lock.lock();
        try {
            for (int i = 0; i < chunkId.length; i++) {
                chunkId2SliceIndex.put(chunkId[i], sliceIndex[i]);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same double-checked scheme as getSliceSerial, over chunkId2SliceIndex and the metadata's
     * index lookup.
     */
    public int getSliceIndex(long chunkId) {
        Integer l = chunkId2SliceIndex.get(chunkId);
        if (l == null) {
            lock.lock();
            try {
                l = chunkId2SliceIndex.get(chunkId);
                if (l == null) {
                    int[] sliceIndex = fragmentFileMeta.getSliceIndex(chunkId);
                    Preconditions.checkState(sliceIndex[0] != -1, "the chunk:[%s]not exist", chunkId);
                    l = sliceIndex[0];
                    chunkId2SliceIndex.put(chunkId, l);
                }
            } finally {
                lock.unlock();
            }
        }
        return l;
    }

    public XPath getLogicalPath() {
        return logicalPath;
    }

    public XPath getUserPath() {
        return userPath;
    }

    /**
     * Each call creates a new slice and opens its writer.
     */
    protected SliceFile.SliceWriter createSliceWriter() throws IOException {
        return createSliceFile4Writer().openWriter();
    }

    /**
     * The metadata supplies both the serial and the slice name for the new writer slice; the slice
     * limit comes from the file header.
     */
    protected SliceFile createSliceFile4Writer() throws IOException {
        checkHeaderStatus();
        Pair<Long, String> sliceSerial4Writer = fragmentFileMeta.getSliceInfo4Writer();

        long serial = sliceSerial4Writer.getKey();
        return SliceFile.create4Writer(serial, fileHeader.getSliceLimit(), logicalPath, sliceSerial4Writer.getValue(), toDiskPath, headerFactory);
    }


    /**
     * Each call adds one to the header's read count; the input's closer later calls endInput,
     * which closes that read.
     */
    public FragmentFileInput openInput() {
        checkHeaderStatus();
        fileHeader.increaseReadCount();
        // The reader creator receives a slice serial, loads the slice synchronously and fails
        // checkArgument if it is absent.
        FragmentFileInput fragmentFileInput = new FragmentFileInput(this, id -> {
            Optional<SliceFile> sliceFile = getSliceFile(id);
            Preconditions.checkArgument(sliceFile.isPresent(), "The slice:[%s] not exits", id);
            return sliceFile.get().openReader();
        });
        inputRegister.accept(fragmentFileInput);
        fragmentFileInput.registerReleaser(inputReleaser);
        return fragmentFileInput;
    }

    /**
     * Same steps as openInput, but counting a write and using the output callbacks.
     */
    public FragmentFileOutput openOutput() {
        checkHeaderStatus();
        fileHeader.increaseWriteCount();
        FragmentFileOutput fragmentFileOutput = new FragmentFileOutput(this);
        outputRegister.accept(fragmentFileOutput);
        fragmentFileOutput.registerReleaser(outputReleaser);
        return fragmentFileOutput;
    }

    /**
     * Called from the closer of each FragmentFileInput, pairing with the increaseReadCount done in
     * openInput.
     */
    public void endInput() {
        fileHeader.closeRead();
    }

    /**
     * Closes, on the header, a write that openOutput counted.
     */
    public void endOutput() {
        fileHeader.closeWrite();
    }

    public boolean isAvailable() {
        return fileHeader.isAvailable();
    }

    public FragmentFileHeader getFileHeader() {
        return fileHeader;
    }
}
