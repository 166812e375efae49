/*
 * Keeps numbered chunks in slice files under one directory, with a header file beside them, and
 * maps each chunk id to the serial of the slice that holds it and its index inside that slice. The
 * static create and open methods prepare the directory, the header and the maps; open rebuilds the
 * maps by scanning slice meta files. Both then call the private constructor, which registers the
 * header and every slice with the closer. A write takes a permit or latch, writes through
 * openCurrentSliceWriter, and is recorded by finishChunkDataWrite; cleaners replace or delete
 * slices, after which syncChunkInfo rebuilds the maps. readWriteLock guards the maps, the permits
 * and latestSliceFile, while resourceLock is held by open handles: shared for inputs, outputs and
 * plain delete markers, exclusive for cleaners and locked delete markers.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.tools.lock.ResourceRWLock;
import com.lorbenex.polars.tools.resource.ResourceLeakException;
import com.lorbenex.polars.ubs.path.ChunkLogicalPath;
import com.lorbenex.polars.ubs.store.FileMetric;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支持分片的文件。
 *
 * 这个类的原则是允许读并发，不允许写并发。
 */
@ThreadSafe
public final class VirtualCloseableStore extends TrustSingleResourceManager {

    /**
     * Prefix of slice names; open parses the number after it (a stem of "s_12" gives name index
     * 12), and findSliceIdPathName builds new names from it.
     */
    public static final String SLICE_PREFIX = "s_";
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualCloseableStore.class);
    protected final ChunkLogicalPath logicalPath;
    protected final XPath userPath;
    /**
     * Chunk capacity handed to SliceFile.create for each new slice; a slice that reports isFull
     * makes the next writer roll to a new one.
     */
    protected final int fileChunkLimit;
    /**
     * Chunk id to the serial of the slice holding it; the constructor sets the default to -1, so
     * lookups of unknown ids return -1.
     */
    private final Long2LongMap chunkId2SliceSerial = new Long2LongOpenHashMap();
    /**
     * Chunk id to its position inside its slice, also -1 when absent; contain, getAllChunkIds and
     * canWrite all test this map's keys.
     */
    private final Long2IntMap chunkId2SliceIndex = new Long2IntOpenHashMap();
    /**
     * Ids that hold a write permit from applyDataWritePermit but are not yet recorded; cleared
     * again by releaseDataWritePermit.
     */
    private final LongSet prepareWriting = new LongOpenHashSet();
    /**
     * Per-chunk write latches used by latchWriteAndDoubleCheck; the closer check below fails the
     * close if any latch is still held.
     */
    private final VirtualFileLatch fileLatch;
    /**
     * Slice serial to open slice; concurrent so getSliceFile can read it without taking readLock.
     */
    private final Map<Long, SliceFile> sliceFileMap = new ConcurrentHashMap<>();
    /**
     * Guards the chunk maps, prepareWriting and latestSliceFile; being reentrant, methods holding
     * the write side can call contain or putSlice, which lock again.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock writeLock = readWriteLock.writeLock();
    private final Lock readLock = readWriteLock.readLock();
    /**
     * Held by open handles for as long as they live, apart from the map lock: shared by inputs,
     * outputs and plain delete markers, exclusive for cleaners and locked delete markers.
     */
    private final ResourceRWLock resourceLock = new ResourceRWLock();
    private final Lock resourceWriterLock = resourceLock.writeLock();
    private final Lock resourceReaderLock = resourceLock.readLock();
    /**
     * Next chunk id to hand out; it only moves forward, through syncNextChunkId or
     * getMaxChunkIdAndIncrement.
     */
    private final AtomicLong nextChunkId;
    /**
     * 将一个逻辑路径转化成最终的存储路径
     */
    private final Function<XPath, Path> toDiskPath;
    /**
     * Carries the delete flag, availability and read/write/gc counters; persisted when the store
     * closes.
     */
    private final VirtualFileHeader fileHeader;
    private final FileMetric fileMetric = new FileMetric();
    private final HeaderFactory headerFactory;
    /**
     * Slice new writes go to; null until the first write, and also after openCleaner clears it, so
     * that the next writer starts a fresh slice.
     */
    private SliceFile latestSliceFile;
    /**
     * Lowest slice name index that findSliceIdPathName will try next.
     */
    private int nextSliceNameIndex;
    private final VirtualFileSystemStrategy vcsStrategy;


    private VirtualCloseableStore(VirtualFileHeader fileHeader, XPath userPath, ChunkLogicalPath logicalPath,
                                  Map<Long, SliceFile> sliceFileMap,
                                  Long2LongMap chunkId2SliceSerial, Long2IntMap chunkId2SliceIndex,
                                  @Nullable SliceFile latestSliceFile, long currentMaxId,
                                  Function<XPath, Path> toDiskPath, int fileChunkLimit, int nextSliceNameIndex,
                                  HeaderFactory headerFactory) {
        // Delegates with header-delete sync on and a strategy that uses only
        // VirtualFileSystemStrategy's default methods.
        this(fileHeader,userPath,logicalPath,sliceFileMap,chunkId2SliceSerial,chunkId2SliceIndex,latestSliceFile,currentMaxId,toDiskPath,fileChunkLimit,nextSliceNameIndex,headerFactory,true,new VirtualFileSystemStrategy() {
        });
    }

    private VirtualCloseableStore(VirtualFileHeader fileHeader, XPath userPath, ChunkLogicalPath logicalPath,
                                  Map<Long, SliceFile> sliceFileMap,
                                  Long2LongMap chunkId2SliceSerial, Long2IntMap chunkId2SliceIndex,
                                  @Nullable SliceFile latestSliceFile, long currentMaxId,
                                  Function<XPath, Path> toDiskPath, int fileChunkLimit, int nextSliceNameIndex,
                                  HeaderFactory headerFactory,boolean isSyncHeaderDelete,
                                  VirtualFileSystemStrategy vcsStrategy) {
        LOGGER.info("construct vcs:[{}],l:[{}],disk:[{}]",userPath,logicalPath.toXPath(),toDiskPath.apply(XPath.get("")).toString());
        this.userPath = userPath;
        this.fileHeader = fileHeader;
        this.headerFactory = headerFactory;
        // The header is persisted when the store is closed.
        closer.register(this.fileHeader::persist);
        this.fileLatch = new VirtualFileLatch(logicalPath);
        // On close, fails if some chunk write latch was never released.
        closer.register(() -> {
            Preconditions.checkState(fileLatch.isFree(), "File:[%s] latch not empty", logicalPath);
        });
        this.toDiskPath = toDiskPath;
        this.logicalPath = logicalPath;
        // The supplied maps are copied, so later changes by the caller do not reach the store.
        this.sliceFileMap.putAll(sliceFileMap);
        this.nextChunkId = new AtomicLong(currentMaxId);
        this.fileChunkLimit = fileChunkLimit;
        this.chunkId2SliceSerial.putAll(chunkId2SliceSerial);
        this.chunkId2SliceIndex.putAll(chunkId2SliceIndex);
        // The defaults are set after putAll; getSliceSerial and getSliceIndex rely on -1 as the
        // answer for an unknown chunk id.
        this.chunkId2SliceSerial.defaultReturnValue(-1);
        this.chunkId2SliceIndex.defaultReturnValue(-1);
        // Each preloaded slice is registered with the closer, so closing the store closes its
        // slices too.
        this.sliceFileMap.values().forEach(sliceFile -> {
            SliceFile file = closer.register(sliceFile);
        });
        this.latestSliceFile = latestSliceFile;
        this.nextSliceNameIndex = nextSliceNameIndex;
        this.vcsStrategy = vcsStrategy;
        // A header already marked deleted leaves the store looking empty: no slices and no chunks.
        if(isSyncHeaderDelete){
            syncHeaderDelete();
        }
    }

    public static VirtualCloseableStore create(ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory) {
        // Uses the logical path's XPath as the user path as well.
        return create(path.toXPath(),path,toDiskPath,fileBlockLimit,headerFactory);
    }

    public static VirtualCloseableStore create(ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit) {
        // Uses a LocalHeaderFactory over the same disk mapping.
        return create(path.toXPath(),path,toDiskPath,fileBlockLimit,new LocalHeaderFactory(toDiskPath));
    }

    public static VirtualCloseableStore create(XPath userPath, ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit) {
        return create(userPath, path, toDiskPath, fileBlockLimit, new LocalHeaderFactory(toDiskPath));
    }

        public static VirtualCloseableStore create(XPath userPath, ChunkLogicalPath logicalPath, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory) {
        // Creates the directory if missing, or insists that the existing path is a directory.
        File folder = toDiskPath.apply(logicalPath.toXPath()).toFile();
        if (!folder.exists()) {
            Preconditions.checkState(folder.mkdirs(), "Path:[%s]", folder.getAbsolutePath());
        } else {
            Preconditions.checkState(folder.isDirectory(), "Path:[%s]", folder.getAbsolutePath());
        }
        // Header lives at ".vcs_meta" inside the store directory, the same place getHeader
        // returns.
        VirtualFileHeader fileHeader = headerFactory.createFileHeader(logicalPath.toXPath().resolve(".vcs_meta"));
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(".vsm");
            }
        });
        // Refuses to create over a directory that already has slice meta files (".vsm"); open must
        // be used for those.
        Preconditions.checkState(files.length == 0, "The slice exist in folder:[%s]", folder.getAbsolutePath());
        // A fresh store has no slices, next chunk id 1 and first slice name index 0.
        return new VirtualCloseableStore(fileHeader, userPath, logicalPath,
                new HashMap<>(),
                new Long2LongOpenHashMap(),
                new Long2IntOpenHashMap(),
                null, 1, toDiskPath,
                fileBlockLimit, 0, headerFactory);
    }

    public static XPath getHeader(ChunkLogicalPath path) {
        // Header location used by create, open, headerExist and delete.
        return path.toXPath().resolve(".vcs_meta");
    }

    public static boolean headerExist(ChunkLogicalPath path, Function<XPath, Path> toDiskPath) {
        // Always checks through LocalVirtualFileHeader, whatever header factory the store was
        // built with.
        return LocalVirtualFileHeader.exist(getHeader(path), toDiskPath);
    }

    public static VirtualCloseableStore open(ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory) {
        return open(path.toXPath(),path,toDiskPath,fileBlockLimit,headerFactory);
    }
    public static VirtualCloseableStore open4Test(ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit) {
        return open(path.toXPath(),path,toDiskPath,fileBlockLimit,new LocalHeaderFactory(toDiskPath));
    }

    public static VirtualCloseableStore open4Test(XPath userPath,ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit) {
        return open(userPath,path,toDiskPath,fileBlockLimit,new LocalHeaderFactory(toDiskPath));
    }

    public static VirtualCloseableStore open(XPath userPath,ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory) {
        return open(userPath,path,toDiskPath,fileBlockLimit,headerFactory,true);
    }
    protected static VirtualCloseableStore open4Sweeper(XPath userPath,ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory) {
        // Opens without header-delete sync, so a store whose header is marked deleted still
        // exposes its slices and chunk maps.
        return open(userPath,path,toDiskPath,fileBlockLimit,headerFactory,false);
    }

    private static VirtualCloseableStore open(XPath userPath,ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory,boolean isSyncHeaderDelete) {
        // Public and sweeper opens use SimpleVirtualFileSystemStrategy, whereas create uses the
        // default-method strategy.
        return open(userPath,path, toDiskPath,fileBlockLimit,headerFactory,isSyncHeaderDelete,new VirtualFileSystemStrategy.SimpleVirtualFileSystemStrategy());
    }
    private static VirtualCloseableStore open(XPath userPath, ChunkLogicalPath path, Function<XPath, Path> toDiskPath, int fileBlockLimit, HeaderFactory headerFactory,
                                              boolean isSyncHeaderDelete, VirtualFileSystemStrategy systemStrategy) {
        // Both the directory and the header must exist; unlike create, nothing is made here.
        File folder = toDiskPath.apply(path.toXPath()).toFile();
        Preconditions.checkState(folder.exists(), "Path:[%s] not exist", folder.getAbsolutePath());
        Preconditions.checkState(LocalVirtualFileHeader.exist(getHeader(path), toDiskPath), "Path:[%s] not exist", toDiskPath.apply(getHeader(path)));
        Map<Long, SliceFile> sliceFileMap = new HashMap<>();
        Long2LongMap chunkId2SliceSerial = new Long2LongOpenHashMap();
        Long2IntMap chunkId2SliceIndex = new Long2IntOpenHashMap();
        // -1 defaults let the put calls below detect duplicates, since put returns the previous
        // value.
        chunkId2SliceIndex.defaultReturnValue(-1);
        chunkId2SliceSerial.defaultReturnValue(-1);
        long currentSliceSerial = -1;
        long currentMaxId = 0;
        SliceFile lastSliceFile = null;
        int currentMaxNameIndex = -1;
        VirtualFileHeader fileHeader = headerFactory.openFileHeader(getHeader(path));
        Preconditions.checkState(folder.isDirectory(), "Path:[%s]", folder.getAbsolutePath());
        // Runs before the directory listing, so slice files that clearCompactFlag deletes are not
        // loaded.
        clearCompactFlag(folder, toDiskPath, path);
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(".vsm");
            }
        });
        for (int i = 0; i < files.length; i++) {
            File sliceMetaFile = files[i];
            // Stem before the extension, e.g. "s_3.vsm" gives "s_3".
            String name = sliceMetaFile.getName().split(".vsm")[0];
            if (SliceFile.isSlice(path, name, toDiskPath)) {
                // Tracks the largest name index; with s_0 and s_4 on disk the next name index
                // becomes 5.
                int currentNameIndex = Integer.parseInt(name.split(SLICE_PREFIX)[1]);
                if (currentNameIndex > currentMaxNameIndex) {
                    currentMaxNameIndex = currentNameIndex;
                }
                SliceFile sliceFile = SliceFile.open(path, name, toDiskPath, headerFactory);
                // The latest slice is the one with the greatest serial, which need not be the one
                // with the greatest name index.
                if (lastSliceFile == null || lastSliceFile.getSliceSerial() < sliceFile.getSliceSerial()) {
                    lastSliceFile = sliceFile;
                }
                int chunkCount = sliceFile.getChunkCount();
                long sliceSerial = sliceFile.getSliceSerial();
                sliceFileMap.put(sliceSerial, sliceFile);
                if (currentSliceSerial < sliceSerial) {
                    currentSliceSerial = sliceSerial;
                }
                for (int k = 0; k < chunkCount; k++) {
                    // Only readable chunks are mapped; other positions in the slice are ignored.
                    if (sliceFile.isChunkReadable(k)) {
                        long chunkId = sliceFile.getChunkId(k);
                        // A chunk id found readable in two slices fails the open.
                        Preconditions.checkState(chunkId2SliceIndex.put(chunkId, k) == -1, "Path:[%s] chunk:[%s] duplicated", path, chunkId);
                        Preconditions.checkState(chunkId2SliceSerial.put(chunkId, sliceSerial) == -1, "Path:[%s] chunk:[%s] duplicated", path, chunkId);
                        // Largest stored id; passed on as currentMaxId + 1, so an empty directory
                        // starts at 1, the same as create.
                        if (chunkId > currentMaxId) {
                            currentMaxId = chunkId;
                        }
                    }
                }
            }
        }
        return new VirtualCloseableStore(fileHeader, userPath, path, sliceFileMap, chunkId2SliceSerial, chunkId2SliceIndex, lastSliceFile, currentMaxId + 1, toDiskPath, fileBlockLimit, currentMaxNameIndex + 1, headerFactory,isSyncHeaderDelete,systemStrategy);
    }

    /**
     * 清理进程在执行异常时留下的脏数据
     */
    public static void clearCompactFlag(File folder, Function<XPath, Path> toDiskPath, ChunkLogicalPath path) {
        // Compaction flag files are recognised by the CompactFlag name prefix.
        File[] compactFlag = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().startsWith(VirtualFileCleaner.CompactFlag.COMPACT_FLAG_PREFIX);
            }
        });
        if (compactFlag != null && compactFlag.length > 0) {
            for (File file : compactFlag) {
                try {
                    VirtualFileCleaner.CompactFlag parser = VirtualFileCleaner.CompactFlag.parser(file.getName(), toDiskPath);
                    // A finished compaction has the source slice's files removed, an unfinished
                    // one the target's; then the flag is ended.
                    if (parser.isFinish()) {
                        SliceFile.clearPath(path, parser.getSrcName(), toDiskPath);
                    } else {
                        SliceFile.clearPath(path, parser.getTarName(), toDiskPath);
                    }
                    parser.end();
                }catch (Exception e){
                    LOGGER.warn("clear compact flag:[{}] got error",file.getName(),e);
                }
            }
        }
    }

    private void syncHeaderDelete() {
        // Only memory is cleared; slice files on disk are left alone.
        if (fileHeader.isDelete()) {
            chunkId2SliceSerial.clear();
            chunkId2SliceIndex.clear();
            sliceFileMap.clear();
        }
    }

    private void checkStatus() {
        // closed comes from the resource manager base class; the check throws
        // IllegalArgumentException.
        Preconditions.checkArgument(!closed, "File:[%s] is closed", getLogicalPath());
    }

    private void checkHeaderStatus() {
        // Rejects new handles and writers while the header's flag marks the store unavailable.
        Preconditions.checkState(fileHeader.isAvailable(), "File:[%s] is mark:[%s]", getLogicalPath(), fileHeader.getFlag().name());
    }

    /**
     * Lock-free raise of nextChunkId to checkId + 1 if it is not already past it: with next 5,
     * checkId 9 gives 10 and checkId 3 leaves 5. A failed compareAndSet rereads and retries while
     * still needed.
     */
    private void syncNextChunkId(long checkId) {
        long current = this.nextChunkId.get();
        if (current <= checkId) {
            do {
                if (this.nextChunkId.compareAndSet(current, checkId+1)) {
                    return;
                }
                current = this.nextChunkId.get();
            } while (current <= checkId);
        }
    }

    private byte[] getChecksum(long chunkId) {
        // The chunk must be mapped: an unknown id yields serial -1, and get() on the empty
        // Optional throws.
        long sliceSerial = getSliceSerial(chunkId);
        int index = getSliceIndex(chunkId);
        return getSliceFile(sliceSerial).get().getSliceHeader().getChunkChecksum(index);
    }

    protected void deleteSliceDiskFile(SliceFile file) throws IOException {
        // The slice is closed before its data and meta files are removed; deletion failures are
        // swallowed by deleteQuietly.
        file.close();
        FileUtils.deleteQuietly(toDiskPath.apply(file.getDataPath()).toFile());
        FileUtils.deleteQuietly(toDiskPath.apply(file.getMetaPath()).toFile());
    }
    public FileMetric getVirtualFileMetric() {
        return fileMetric;
    }


    /**
     * Sums the sizes of the ".vsd" data files in the store directory; returns 0 when the directory
     * cannot be listed.
     */
    public long getDataDiskSize(){
        long r = 0;
        File file = toDiskPath.apply(getLogicalPath().toXPath()).toFile();
        File[] files = file.listFiles((dir, name) -> name.endsWith(".vsd"));
        if(files==null){
            return r;
        }
        for (int i = 0; i < files.length; i++) {
            r += files[i].length();
        }
        return r;
    }
    @Override
    public String getResourceId() {
        // Logical path plus the manager id, so two stores over the same path get distinct ids.
        return logicalPath.toString()+"("+__managerId+")";
    }

    protected int getNextSliceNameIndex() {
        return nextSliceNameIndex;
    }
    @VisibleForTesting
    protected Long2LongMap getChunkId2SliceSerial() {
        return chunkId2SliceSerial;
    }
    @VisibleForTesting
    protected Long2IntMap getChunkId2SliceIndex() {
        return chunkId2SliceIndex;
    }

    protected Map<Long,SliceFile> getSliceFileMap(){
        // Returns a snapshot, so callers can iterate while slices are swapped.
        return ImmutableMap.copyOf(sliceFileMap);
    }

        public long[] getAllChunkIds() {
        readLock.lock();
        try {
            // Ids come from the index map, so only chunks recorded by finishChunkDataWrite,
            // putSlice or open appear.
            return chunkId2SliceIndex.keySet().toLongArray();
        } finally {
            readLock.unlock();
        }
    }

        @Override
    public String __getResourceManagerName() {
        return userPath.toString();
    }


    public void deleteChunkFromMemory(long chunkId) {
        // Drops only the mapping; the chunk's bytes stay in their slice until a cleaner rewrites
        // it.
        this.writeLock.lock();
        try {
            chunkId2SliceIndex.remove(chunkId);
            chunkId2SliceSerial.remove(chunkId);
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * 如果返回true表示可以正常写，否则false表示其他线程已经写入或正在写入这个块
     * @param wait 如果在写入同样的块，是否等待其写完后再返回
     */
    public boolean latchWriteAndDoubleCheck(long chunkId,byte[] checksum,boolean wait) {
        // Under the write lock, first returns false if the chunk is already stored with the same
        // checksum. Otherwise it tries the latch: an empty result means this caller now owns it
        // and gets true, and must call releaseLatch later.
        Optional<CountDownLatch> countDownLatch;
        this.writeLock.lock();
        try {
            if(isChunkReadableAndChecksumEquals(chunkId,checksum)){
                return false;
            }
            countDownLatch = this.fileLatch.latchWrite(chunkId,checksum);
        } finally {
            this.writeLock.unlock();
        }

        // A present latch means another writer holds the chunk. With wait set, the caller blocks
        // up to 30 * 2000 = 60000 ms for it and throws on timeout; either way the answer is false.
        if(countDownLatch.isPresent()){
            try {
                if(wait){
                    if (!countDownLatch.get().await(30 * 2000, TimeUnit.MILLISECONDS)) {
                        throw new IllegalStateException(String.format("The path:[%s] chunk:[%s] writing timeout:[%s(ms)] ", getLogicalPath(), chunkId, 30 * 2000));
                    }
                }

                return false;
            } catch (InterruptedException e) {
                // Interruption is rethrown as an unchecked exception without resetting the
                // thread's interrupt flag.
                throw new IllegalStateException("Wait chuck:" + chunkId + " finishing got error", e);
            }
        }
        return true;
    }

    public void releaseLatch(long chunkId) {
        this.fileLatch.releaseLatch(chunkId);
    }

    public void releaseLatchQuiet(long chunkId) {
        this.fileLatch.releaseLatchQuiet(chunkId);
    }



    public void replaceSlice(SliceFile sliceFile) {
        // Swaps in a slice with the same serial, but only if the old one reports it is safe to
        // close.
        checkStatus();
        long sliceSerial = sliceFile.getSliceSerial();
        this.writeLock.lock();
        try {
            SliceFile target = sliceFileMap.get(sliceSerial);
            Preconditions.checkArgument(target != null, "Serial:[%s] slice not exist", sliceSerial);
            Preconditions.checkArgument(target.__isSafeClose(), "Serial:[%s] slice is unsafe to close,so stop the replacing operation", sliceSerial);
            SliceFile replace = Preconditions.checkNotNull(sliceFileMap.replace(sliceSerial, sliceFile));
            // The new slice is registered with the closer before the maps are rebuilt from it.
            closer.register(sliceFile);
            syncChunkInfo();
            try {
                // The old slice is closed only after syncChunkInfo, so by then no chunk maps point
                // at it; an IOException is wrapped unchecked.
                replace.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    public void deleteSlice(long sliceSerial) {
        // Removes a slice, with the same safe-to-close check; its chunks vanish from the maps when
        // syncChunkInfo rebuilds them.
        checkStatus();
        this.writeLock.lock();
        try {
            SliceFile target = sliceFileMap.get(sliceSerial);
            Preconditions.checkArgument(target != null, "Serial:[%s] slice not exist", sliceSerial);
            Preconditions.checkArgument(target.__isSafeClose(), "Serial:[%s] slice is unsafe to close,so stop the replacing operation", sliceSerial);
            SliceFile removed = Preconditions.checkNotNull(sliceFileMap.remove(sliceSerial));
            syncChunkInfo();
            try {
                removed.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    protected void syncChunkInfo() {
        // Rebuilds both chunk maps from every slice's readable chunks. The reentrant lock lets
        // replaceSlice and deleteSlice call it while already holding the lock; nextChunkId is
        // raised, never lowered.
        this.writeLock.lock();
        try {
            chunkId2SliceIndex.clear();
            chunkId2SliceSerial.clear();
            for (Map.Entry<Long, SliceFile> entry : sliceFileMap.entrySet()) {
                SliceFile sliceFile = entry.getValue();
                int chunkCount = sliceFile.getChunkCount();
                long sliceSerial = sliceFile.getSliceSerial();
                for (int k = 0; k < chunkCount; k++) {
                    if (sliceFile.isChunkReadable(k)) {
                        long chunkId = sliceFile.getChunkId(k);
                        chunkId2SliceIndex.put(chunkId, k);
                        chunkId2SliceSerial.put(chunkId, sliceSerial);
                        syncNextChunkId(chunkId);
                    }
                }
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    public void putSlice(SliceFile sliceFile) {
        checkStatus();
        long sliceSerial = sliceFile.getSliceSerial();
        this.writeLock.lock();
        try {
            // A serial may appear only once; use replaceSlice to swap an existing one.
            Preconditions.checkArgument(!sliceFileMap.containsKey(sliceSerial), "Contains serial:[%s]", sliceSerial);
            sliceFileMap.put(sliceSerial, sliceFile);
            int chunkCount = sliceFile.getChunkCount();
            for (int k = 0; k < chunkCount; k++) {
                if (sliceFile.isChunkReadable(k)) {
                    long chunkId = sliceFile.getChunkId(k);
                    // Both adders throw if the chunk id is already mapped from another slice.
                    addChunkAndIndex(chunkId, k);
                    addChunkAndSerial(chunkId, sliceSerial);
                }
            }
            // Registered with the closer so that closing the store closes this slice.
            closer.register(sliceFile);
        } finally {
            this.writeLock.unlock();
        }
    }

    public boolean isValid(long id) {
        // True when the id is not stored; a pending write permit does not count.
        return !contain(id);
    }

    public boolean canWrite(long id) {
        this.readLock.lock();
        try {
            // Writable only when the chunk is neither stored nor holding a write permit.
            return !contain(id) && !prepareWriting.contains(id);
        } finally {
            this.readLock.unlock();
        }
    }

    public boolean contain(long id) {
        this.readLock.lock();
        try {
            return chunkId2SliceIndex.containsKey(id);
        } finally {
            this.readLock.unlock();
        }
    }

    public boolean isChunkReadable(long id) {
        return contain(id);
    }

    public boolean isChunkReadableAndChecksumEquals(long chunkId, byte[] checksum) {
        checkStatus();
        this.readLock.lock();
        // Read lock is held across both checks, so the chunk cannot be removed between them.
        try {
            if (!isChunkReadable(chunkId)) {
                return false;
            }
            return Utils.equals(getChecksum(chunkId), checksum);
        } finally {
            this.readLock.unlock();
        }
    }

    public void addChunkAndSerial(long chunk, long sliceSerial) {
        checkStatus();
        this.writeLock.lock();
        try {
            // Throws if the chunk already has a serial; raises nextChunkId past the id.
            Preconditions.checkArgument(!chunkId2SliceSerial.containsKey(chunk), "Chunk:[%s] exists", chunk);
            chunkId2SliceSerial.put(chunk, sliceSerial);
            syncNextChunkId(chunk);
        } finally {
            this.writeLock.unlock();
        }
    }

    public void applyDataWritePermit(long chunkId) {
        checkStatus();
        this.writeLock.lock();
        try {
            // contain takes the read lock while the write lock is held, which the reentrant lock
            // allows for the same thread.
            Preconditions.checkArgument(!contain(chunkId), "Chunk:[%s] is exists", chunkId);
            Preconditions.checkArgument(!prepareWriting.contains(chunkId), "Chunk:[%s] is writing", chunkId);
            // Permit granted; finishChunkDataWrite or releaseDataWritePermit must remove it, or
            // canWrite stays false for this id.
            prepareWriting.add(chunkId);
        } finally {
            this.writeLock.unlock();
        }
    }

    public boolean isWriting(long chunkId) {
        // Uses the write side even for this read, so it also waits for readers.
        this.writeLock.lock();
        try {
            return prepareWriting.contains(chunkId);
        } finally {
            this.writeLock.unlock();
        }
    }

    public void finishChunkDataWrite(long chunkId, long sliceSerial, int index) {
        // Same as the full form with a callback that does nothing.
        finishChunkDataWrite(chunkId,sliceSerial,index,t->{});
    }

    public void finishChunkDataWrite(long chunkId, long sliceSerial, int index, Consumer<VirtualCloseableStore> finishSecurityCall) {
        checkStatus();
        this.writeLock.lock();
        try {
            // The permit release and the callback run even if one of them fails; checkError
            // rethrows before any map changes.
            ExceptionSuppressor suppressor = ExceptionSuppressor.create();
            try {
                releaseDataWritePermit(chunkId);
            }catch (Exception e){
                suppressor.addException(e);
            }
            try{
                finishSecurityCall.accept(this);
            }catch (Exception e){
                suppressor.addException(e);
            }
            suppressor.checkError();
            // The chunk must be absent from both maps, so a chunk is recorded once only.
            Preconditions.checkArgument(!chunkId2SliceSerial.containsKey(chunkId), "Chunk:[%s] exists in slice serial pool", chunkId);
            Preconditions.checkArgument(!chunkId2SliceIndex.containsKey(chunkId), "Chunk:[%s] exists in slice index pool", chunkId);
            try {
                chunkId2SliceSerial.put(chunkId, sliceSerial);
                chunkId2SliceIndex.put(chunkId, index);
                syncNextChunkId(chunkId);
            } catch (Exception e) {
                chunkId2SliceSerial.remove(chunkId);
                chunkId2SliceIndex.remove(chunkId);
                throw e;
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    public void releaseDataWritePermit(long chunkId) {
        this.writeLock.lock();
        try {
            // Removing an id that holds no permit does nothing.
            prepareWriting.remove(chunkId);
        } finally {
            this.writeLock.unlock();
        }
    }

    public void addChunkAndIndex(long chunk, int index) {
        checkStatus();
        this.writeLock.lock();
        try {
            // Throws if the chunk already has an index; unlike addChunkAndSerial it does not touch
            // nextChunkId.
            Preconditions.checkArgument(!chunkId2SliceIndex.containsKey(chunk), "Chunk:[%s]  exists", chunk);
            chunkId2SliceIndex.put(chunk, index);
        } finally {
            this.writeLock.unlock();
        }
    }

    public Lock getWriteLock() {
        // Lets callers hold the map lock across several calls; it is reentrant, so the store's own
        // methods still work inside.
        return writeLock;
    }

    public boolean isDeleted() {
        this.readLock.lock();
        try {
            return getFileHeader().isDelete();
        } finally {
            this.readLock.unlock();
        }
    }

    public void delete(boolean forceDeleteDiskFile) throws ResourceLeakException {
        this.writeLock.lock();
        try {
            // Deletion is refused while any input, output, marker or cleaner handle is still
            // registered.
            if (!__isAppliedResourceEmpty()) {
                throw new ResourceLeakException(String.format("Path:[%s] not empty resource", getLogicalPath()));
            }
            Exception exception = null;
            // Forced deletion removes every slice's files, then the header file, then the
            // directory if it is left empty. Slice failures are collected, the first carrying the
            // rest as suppressed.
            if (forceDeleteDiskFile) {
                Iterator<Map.Entry<Long, SliceFile>> iterator = sliceFileMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, SliceFile> next = iterator.next();
                    SliceFile file = next.getValue();
                    try {
                        deleteSliceDiskFile(file);
                    } catch (Exception e) {
                        if (exception == null) {
                            exception = e;
                        } else {
                            exception.addSuppressed(e);
                        }
                    }
                }
                FileUtils.deleteQuietly(toDiskPath.apply(getHeader(getLogicalPath())).toFile());
                File rootFile = toDiskPath.apply(getLogicalPath().toXPath()).toFile();
                if (rootFile.exists() && (rootFile.listFiles() == null || rootFile.listFiles().length == 0)) {
                    FileUtils.deleteQuietly(rootFile);
                }
            } else {
                // Without force, only the header is marked deleted and the files stay on disk.
                fileHeader.markDelete();
            }
            // Memory is cleared in both modes before any collected failure is thrown.
            sliceFileMap.clear();
            chunkId2SliceSerial.clear();
            chunkId2SliceIndex.clear();
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    public long getMaxChunkId() {
        // Next id to hand out, not the largest stored; after opening a store whose largest chunk
        // is 41 this returns 42.
        return nextChunkId.get();
    }

    public long getMaxChunkIdAndIncrement() {
        // Reserves an id by returning the current value and moving on by one.
        return nextChunkId.getAndIncrement();
    }

    public long getSliceSerial(long chunkId) {
        this.readLock.lock();
        try {
            // Returns -1 for an unknown chunk.
            return chunkId2SliceSerial.get(chunkId);
        } finally {
            this.readLock.unlock();
        }
    }

    public Optional<SliceFile> getSliceFile(long serial) {
        // Reads the concurrent map directly, without readLock.
        return Optional.ofNullable(sliceFileMap.get(serial));
    }

    public int getSliceIndex(long serial) {
        this.readLock.lock();
        try {
            // The argument is looked up as a chunk id in the index map; -1 when unknown.
            return chunkId2SliceIndex.get(serial);
        } finally {
            this.readLock.unlock();
        }
    }

    public ChunkLogicalPath getLogicalPath() {
        return logicalPath;
    }

    public XPath getUserPath(){
        return userPath;
    }

    public void lockRead() {
        // Shared side of the handle lock, separate from the map lock.
        this.resourceReaderLock.lock();
    }

    protected boolean tryLockRead(long time, TimeUnit unit) throws InterruptedException {
        return this.resourceReaderLock.tryLock(time, unit);
    }

    public void unlockRead() {
        this.resourceReaderLock.unlock();
    }

    /**
     * Exclusive side, waiting at most the given time; false on timeout.
     */
    public boolean tryLockWrite(long time, TimeUnit unit) throws InterruptedException {
        return this.resourceWriterLock.tryLock(time, unit);
    }

    public void unlockWrite() {
        this.resourceWriterLock.unlock();
    }

    protected SliceFile.SliceWriter openCurrentSliceWriter() throws IOException {
        // The roll to a new slice happens under the write lock, but the writer is opened after the
        // lock is released.
        checkHeaderStatus();
        this.writeLock.lock();
        try {
            // Rolls to a new slice when there is none yet or the current one is full.
            if (this.latestSliceFile == null || this.latestSliceFile.isFull()) {
                switchNewSliceFile();
            }
        } finally {
            this.writeLock.unlock();
        }
        return this.latestSliceFile.openWriter();
    }

    private void switchNewSliceFile() {
        // Serial comes from Ids.permanentIncreaseId and the file name from the name-index counter,
        // so the two numbers are independent.
        long sliceSerial = Ids.permanentIncreaseId();
        String idPathName = findSliceIdPathName();
        LOGGER.info("vcs:[{}] create new slice file:[{}]",logicalPath.toXPath(),getLogicalPath().toXPath().resolve(idPathName));
        SliceFile sliceFile = SliceFile.create(sliceSerial,fileChunkLimit,this.logicalPath,idPathName, toDiskPath,headerFactory);
        // putSlice relocks the reentrant write lock that the caller already holds.
        this.putSlice(sliceFile);
        this.latestSliceFile = sliceFile;
    }

    @NotNull
    protected String findSliceIdPathName() {
        // Skips any name whose data or meta file exists: with index 2 and s_2 present but s_3
        // free, it returns "s_3" and leaves the index at 4.
        while (true) {
            String idName = SLICE_PREFIX + nextSliceNameIndex;
            XPath data = SliceFile.getDataPath(logicalPath, idName);
            XPath meta = SliceFile.getMetaPath(logicalPath, idName);
            if (!toDiskPath.apply(data).toFile().exists() && !toDiskPath.apply(meta).toFile().exists()) {
                nextSliceNameIndex++;
                break;
            }
            nextSliceNameIndex++;
        }
        return SLICE_PREFIX + (nextSliceNameIndex - 1);
    }

    protected SliceFile getLatestSliceFile() {
        return latestSliceFile;
    }

    public VirtualFileInput openInput() {
        // Takes the shared handle lock and keeps it after returning; on any failure while setting
        // up, the lock is released and the error rethrown.
        checkHeaderStatus();
        this.lockRead();
        try {
            fileHeader.increaseReadCount();
            // The reader factory maps a slice serial to a reader and fails if that slice has gone.
            VirtualFileInput virtualFileInput = new VirtualFileInput(this, (id) -> {
                Optional<SliceFile> sliceFile = getSliceFile(id);
                Preconditions.checkArgument(sliceFile.isPresent(), "The slice:[%s] not exits", id);
                return sliceFile.get().openReader();
            });
            __registerAppliedResource(virtualFileInput);
            return virtualFileInput;
        } catch (Exception e) {
            this.unlockRead();
            throw e;
        }
    }

    public VirtualFileOutput openOutput() {
        // Outputs also take only the shared handle lock, so several can be open together; the map
        // lock and latches order the actual chunk writes.
        checkHeaderStatus();
        this.lockRead();
        try {
            fileHeader.increaseWriteCount();
            VirtualFileOutput virtualFileOutput = new VirtualFileOutput(this);
            __registerAppliedResource(virtualFileOutput);
            return virtualFileOutput;
        } catch (Exception e) {
            this.unlockRead();
            throw e;
        }
    }

    public VirtualFileDeleteMarker openDeleteMarker() {
        checkHeaderStatus();
        this.lockRead();
        try {
            // Plain delete markers share the handle lock with inputs and outputs.
            VirtualFileDeleteMarker virtualFileDeleteMarker = new VirtualFileDeleteMarker(this);
            __registerAppliedResource(virtualFileDeleteMarker);
            return virtualFileDeleteMarker;
        } catch (Exception e) {
            this.unlockRead();
            throw e;
        }
    }

    public Optional<VirtualFileDeleteMarker> openDeleteMarkerWithWriterLock(long timeout) throws InterruptedException {
        checkHeaderStatus();
        // Exclusive variant: the marker gets unlockWrite as its release callback; the result is
        // empty when the lock is not obtained within timeout ms.
        if (this.tryLockWrite(timeout, TimeUnit.MILLISECONDS)) {
            try {
                VirtualFileDeleteMarker virtualFileDeleteMarker = new VirtualFileDeleteMarker(this, VirtualCloseableStore::unlockWrite);
                __registerAppliedResource(virtualFileDeleteMarker);
                return Optional.of(virtualFileDeleteMarker);
            } catch (Exception e) {
                this.unlockWrite();
                throw e;
            }
        } else {
            return Optional.empty();
        }
    }

    public Optional<VirtualFileCleaner> openCleaner(long timeout) throws InterruptedException {
        checkHeaderStatus();
        // Cleaners need the exclusive handle lock, so no input, output or plain delete marker is
        // open alongside them.
        if (this.tryLockWrite(timeout, TimeUnit.MILLISECONDS)) {
            try {
                // When the strategy asks for it, latestSliceFile is cleared so later writes start
                // a new slice. If the map lock is not obtained within the same timeout, the
                // cleaner opens without clearing it.
                if(vcsStrategy.openCleanerSwitchNewSlice()){
                    boolean got = writeLock.tryLock(timeout, TimeUnit.MILLISECONDS);
                    if(got){
                        try {
                            latestSliceFile = null;
                        }finally {
                            writeLock.unlock();
                        }
                    }
                }
                VirtualFileCleaner fileCleaner = new VirtualFileCleaner(this,vcsStrategy);
                __registerAppliedResource(fileCleaner);
                return Optional.of(fileCleaner);
            } catch (Exception e) {
                this.unlockWrite();
                throw e;
            }
        } else {
            return Optional.empty();
        }
    }

    public Optional<VirtualFileCleaner> openCleaner() throws InterruptedException {
       // Waits at most 100 ms for the exclusive lock.
       return openCleaner(100);
    }

    public void endInput() {
        // Counterpart to the increaseReadCount done in openInput.
        fileHeader.closeRead();
    }

    public void endOutput() {
        // Counterpart to the increaseWriteCount done in openOutput.
        fileHeader.closeWrite();
    }

    public void endGc() {
        fileHeader.closeGc();
    }

    public boolean isAvailable() {
        // The same header flag that checkHeaderStatus requires before a handle is opened.
        return fileHeader.isAvailable();
    }

    public VirtualFileHeader getFileHeader() {
        return fileHeader;
    }

}
