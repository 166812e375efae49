/*
 * Tracks one logical column file that is stored as a series of physical files, each named from
 * originalPath plus "-p_" and a rising suffix, together with every chunk it holds keyed by serial.
 * Writers call add for each chunk and then checkSwitchPath, which rolls to the next physical file
 * once fileBlockLimit chunks have gone into the current one and tells the registered PathProvider.
 * The cleaner edits the same chunk map, position and block count through update, remove and direct
 * field writes. serialize and deserialize round-trip all of this state in one fixed field order.
 * Apart from callback registration, the class does not guard its own fields; callers coordinate
 * through the read/write resource lock.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程不安全的class，使用该class的地方务必做并发保护
 */
@NotThreadSafe
@SuppressWarnings("JdkObsolete")
final class VirtualFile {

    /**
     * 第一个块的默认起始位置
     */
    public static final long CURRENT_POSITION_INIT = 16 * 9;

    /**
     * Joined with fileSuffix to name each physical file, so suffix 3 gives "-p_3" appended to
     * originalPath.
     */
    public static final String SUFFIX_SPILT = "-p_";

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFile.class);

    /**
     * Serial index to chunk for every chunk this file holds across all its physical files; the
     * cleaner copies it and later removes or replaces entries here.
     */
    protected final Map<Long, Chunk> chunksBySerial = new ConcurrentHashMap<>();

    protected final XPath originalPath;

    protected final List<XPath> pathGroup;

    protected final XPath logicalPath;

    /**
     * Guards only the callback field in register and unregister.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Read/write lock that callers take around use of the whole file; the cleaner releases the
     * write side when it closes.
     */
    private final ReadWriteLock resourceLock = new ReentrantReadWriteLock();
    /**
     * Number of chunks one physical file may hold before checkSwitchPath moves to the next suffix;
     * 1024 for new files, restored as stored when deserialized.
     */
    protected final int fileBlockLimit;


    /**
     * Byte offset in the current physical file where the next chunk goes; add advances it by each
     * chunk's length and a path switch resets it to CURRENT_POSITION_INIT.
     */
    protected long currentPosition;
    /**
     * Chunks added to the current physical file since it was started; compared against
     * fileBlockLimit.
     */
    protected int currentFileBlockCount;
    protected int fileSuffix;
    /**
     * Path of the physical file being written, only ever set by buildCurrentPath from originalPath
     * and fileSuffix; volatile so getCurrentPath on another thread sees a switch.
     */
    protected volatile XPath currentPath;

    // 文件推进回调处理器
    private PathProvider callback = null;


    /**
     * Used only by deserialize: the second XPath argument becomes originalPath, the long argument
     * becomes currentPosition, and the chunk map is copied into this object's own
     * ConcurrentHashMap.
     */
    private VirtualFile(XPath logicalPath, XPath currentPath, long originalPath, List<XPath> pathGroup
            , Map<Long, Chunk> chunksBySerial, int fileBlockLimit, int currentFileBlockCount, int fileSuffix) {
        this.logicalPath = logicalPath;
        this.originalPath = currentPath;
        this.currentPosition = originalPath;
        this.pathGroup = pathGroup;
        this.chunksBySerial.putAll(chunksBySerial);
        this.fileBlockLimit = fileBlockLimit;
        this.currentFileBlockCount = currentFileBlockCount;
        this.fileSuffix = fileSuffix;
        buildCurrentPath();
    }

    /**
     * Starts a new file with originalPath equal to the logical path, suffix 0, no chunks and the
     * write position at CURRENT_POSITION_INIT (144).
     */
    private VirtualFile(XPath logicalPath) {
        this.logicalPath = logicalPath;
        this.originalPath = logicalPath;
        resetCurrentPosition();
        this.pathGroup = new ArrayList<>();
        this.currentFileBlockCount = 0;
        this.fileSuffix = 0;
        this.fileBlockLimit = 1024;
        buildCurrentPath();
    }

    public static VirtualFile create(XPath folder) {
        return new VirtualFile(folder);
    }

    /**
     * Reads fields in exactly the order serialize writes them, so a change to one must be mirrored
     * in the other; strings are decoded with the platform default charset, matching getBytes() on
     * the writing side.
     */
    public static VirtualFile deserialize(ExtendedDataInputStream dataInput) throws IOException {

        XPath folder = XPath.get(new String(dataInput.readArray()));
        XPath originalPath = XPath.get(new String(dataInput.readArray()));
        int fileSuffix = dataInput.readVInt();
        int fileBlockLimit = dataInput.readVInt();
        int currentFileBlockCount = dataInput.readVInt();

        long position = dataInput.readVLong();
        int pathSize = dataInput.readVInt();
        List<XPath> pathGroup = new ArrayList<>();
        for (int i = 0; i < pathSize; i++) {
            pathGroup.add(XPath.get(new String(dataInput.readArray())));
        }

        int chuckSize = dataInput.readVInt();
        Map<Long, Chunk> chunksBySerial = new HashMap<>();
        for (int i = 0; i < chuckSize; i++) {
            Chunk chunk = Chunk.deserialize(dataInput);
            chunksBySerial.put(chunk.serialIndex, chunk);
        }

        return new VirtualFile(folder, originalPath, position, pathGroup, chunksBySerial, fileBlockLimit
                , currentFileBlockCount, fileSuffix);
    }

    public void resetCurrentPosition() {
        currentPosition = CURRENT_POSITION_INIT;
    }


    /**
     * True when no chunk holds this serial yet, meaning the serial is still free to add.
     */
    public boolean isValid(long serial) {
        return !chunksBySerial.containsKey(serial);
    }

    /**
     * Sorts a copy of the keys and takes the last; for serials {5, 9, 2} it returns 9, and for an
     * empty file it returns -1.
     */
    public long getMaxSerial() {
        Set<Long> longs = chunksBySerial.keySet();
        Long[] array = longs.toArray(new Long[0]);
        Arrays.sort(array);
        if (array.length > 0) {
            return array[array.length - 1];
        }
        return -1;
    }


    /**
     * 设置当前文件的指针
     *
     * @param pos 设置到的位置
     */
    public void setCurrentPosition(long pos, String reason) {
        // A reason is required and every call is logged at warn level, because moving the pointer
        // by hand bypasses the accounting kept by add and checkSwitchPath.
        Preconditions.checkNotNull(reason);
        LOGGER.warn("try to set file position directly,which reason is:[{}]", reason);
        this.currentPosition = pos;
    }


    public void register(PathProvider switcher) {
        lock.lock();
        try {
            // Only one PathProvider may be registered at a time; a second one is rejected until
            // the first is unregistered.
            if (callback != null) {
                throw new IllegalStateException("Virtual file can't support multi data output");
            }
            callback = switcher;
            // The new provider is given the current physical path at once, before any switch
            // happens.
            callback.init(currentPath);
        } finally {
            lock.unlock();
        }

    }

    public void unregister(PathProvider switcher) {
        lock.lock();
        try {
            // Identity comparison: only the exact instance that registered can unregister.
            if (callback != switcher) {
                throw new IllegalStateException("Virtual file can't unregister this switcher,there are diff object");
            }
            callback = null;
        } finally {
            lock.unlock();
        }

    }

    /**
     * 根据serial找到对应的chunk
     *
     * @param serial chunk主键
     * @return 如果找不到则返回null
     */

    public Chunk getChunk(long serial) {
        return chunksBySerial.get(serial);
    }

    public XPath getCurrentPath() {
        return this.currentPath;
    }

    /**
     * 持有Output锁的线程进行调用
     */
    @GuardedBy("Output")
    public void add(Chunk chunk) {
        // The next chunk lands right after this one; from 144, a 100-byte chunk moves the position
        // to 244.
        this.currentPosition += chunk.length;
        if (!chunksBySerial.containsKey(chunk.serialIndex)) {
            chunksBySerial.put(chunk.serialIndex, chunk);
            this.currentFileBlockCount++;

            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Current path:{} write block count:{}", currentPath, currentFileBlockCount);
            }
        } else {
            // A serial may be added only once across the whole virtual file, not just within one
            // physical file.
            throw new VirtualFileSystemException("Chunk:" + chunk.serialIndex + " exists");
        }
    }

    /**
     * Meant to run after add; it needs a registered PathProvider because each roll calls
     * callback.switchPath.
     */
    public void checkSwitchPath() {
        // With the default limit, the 1024th add makes the count 1024, so the suffix goes from 0
        // to 1, the path gains "-p_1" and writing restarts at offset 144.
        if (this.currentFileBlockCount >= fileBlockLimit) {
            this.currentFileBlockCount = 0;
            this.fileSuffix++;
            buildCurrentPath();
            this.currentPosition = CURRENT_POSITION_INIT;
            this.callback.switchPath(currentPath);

            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Current path witch to path:{}", currentPath);
            }
        }
    }

    @GuardedBy("GC")
    public void update(Chunk hotChunk) {
        // Replaces a chunk only if its serial is already present, so a chunk that was removed is
        // not brought back; a miss is only logged.
        if (chunksBySerial.remove(hotChunk.serialIndex) != null) {
            chunksBySerial.put(hotChunk.serialIndex, hotChunk);
        } else {
            LOGGER.error("The chunk:{} disappear in file,please check there maybe some thread unsafe problems", hotChunk.serialIndex);
        }

    }

    @GuardedBy("GC")
    public void remove(long useless) {
        // Unknown serials are only logged; nothing is thrown.
        if (chunksBySerial.remove(useless) == null) {
            LOGGER.error("The chunk:{} disappear in file,please check there maybe some thread unsafe problems", useless);
        }
    }

    @VisibleForTesting
    protected void buildCurrentPath() {
        this.currentPath = Utils.appendSuffix(originalPath, SUFFIX_SPILT + fileSuffix);
    }

    public byte[] serialize() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ExtendedDataOutputStream dataOutput = new ExtendedDataOutputStream(buffer)) {
            serialize(dataOutput);
        } catch (IOException ex) {
            // Any IOException from the in-memory stream is rethrown unchecked.
            throw new RuntimeException(ex);
        }
        return buffer.toByteArray();
    }

    public void serialize(ExtendedDataOutputStream dataOutput) throws IOException {
        dataOutput.writeArray(logicalPath.toString().getBytes());
        dataOutput.writeArray(originalPath.toString().getBytes());
        dataOutput.writeVInt(fileSuffix);
        dataOutput.writeVInt(fileBlockLimit);
        dataOutput.writeVInt(currentFileBlockCount);
        dataOutput.writeVLong(currentPosition);

        dataOutput.writeVInt(pathGroup.size());
        for (XPath p : pathGroup) {
            dataOutput.writeArray(p.toString().getBytes());
        }

        // Chunks follow the map's iteration order; deserialize re-keys them by serial, so the
        // order does not matter.
        dataOutput.writeVInt(chunksBySerial.size());
        for (Chunk chunk : chunksBySerial.values()) {
            chunk.serialize(dataOutput);
        }
    }

    public void lockRead() {
        resourceLock.readLock().lock();
    }


    protected boolean tryLockRead(long time, TimeUnit unit) throws InterruptedException {
        return resourceLock.readLock().tryLock(time, unit);
    }

    public void unlockRead() {
        resourceLock.readLock().unlock();
    }

    public boolean tryLockWrite(long time, TimeUnit unit) throws InterruptedException {
        return resourceLock.writeLock().tryLock(time, unit);
    }


    public void unlockWrite() {
        resourceLock.writeLock().unlock();
    }
}
