/*
 * Garbage-collects the chunks of one VirtualFile. It starts from a copy of the file's chunk map;
 * callers mark dead serials with tagChunkGarbage, and gc then groups live and dead chunks by the
 * physical file that hosts them. A file with no live chunks is deleted, and a file with fewer live
 * than dead chunks, or any file when forced, is rewritten with only its live chunks and swapped in
 * through a backup. The reclaimed serials are then removed from the VirtualFile. close() releases
 * what the constructor set up and deletes the backups left by compaction, so every cleaner must be
 * closed.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VirtualFileCleaner implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileCleaner.class);

    /**
     * Copy of the file's chunks taken at construction, minus those tagged as garbage.
     */
    protected final Map<Long, Chunk> chunksBySerial = new HashMap<>();


    /**
     * 被标记为垃圾的chunk，垃圾回收时进行处理
     */
    protected final Map<Long, Chunk> garbage = new HashMap<>();

    protected final VirtualFileSystem virtualFileSystem;
    protected final XPathVFSystem spacePathSystem;
    protected final VirtualFileInput input;
    protected final VirtualFile virtualFile;

    /**
     * Reusable buffer reference handed to every readChunkData call during compaction.
     */
    protected final Reference<ByteBuffer> stash = new Reference<>(ByteBuffer.allocate(1024));

    private final Closer closer;

    /**
     * The caller must already hold the file's write lock, because close() releases it.
     */
    public VirtualFileCleaner(VirtualFileSystem virtualFileSystem,
                              XPathVFSystem spacePathSystem,
                              VirtualFileInput input,
                              VirtualFile virtualFile) {
        this.virtualFileSystem = virtualFileSystem;
        this.spacePathSystem = spacePathSystem;
        this.input = input;
        this.virtualFile = virtualFile;
        this.chunksBySerial.putAll(virtualFile.chunksBySerial);
        this.closer = Closer.create();
        // The closer runs in reverse order: persist, then close the input, then unlock.
        closer.register(virtualFile::unlockWrite);
        closer.register(this.input);
        closer.register(() -> virtualFileSystem.persist(virtualFile));
    }

    /**
     * Prints the serials of three sample chunks, first in HashSet order and then sorted by serial
     * (1, 2, 3).
     */
    public static void main(String[] args) {
        Chunk chunk1 = Chunk.create(2, 0, 3, XPath.get("s"));
        Chunk chunk2 = Chunk.create(3, 2, 0, XPath.get("s"));
        Chunk chunk3 = Chunk.create(1, 0, 3, XPath.get("s"));
        Set<Chunk> chunkSet = new HashSet<>();
        chunkSet.add(chunk1);
        chunkSet.add(chunk2);
        chunkSet.add(chunk3);

        Iterator<Chunk> iterator = chunkSet.iterator();

        while (iterator.hasNext()) {
            System.out.println(iterator.next().serialIndex);
        }

        System.out.println("sorted");

        iterator = chunkSet.stream().sorted(Comparator.comparingLong(c -> c.serialIndex)).iterator();
        while (iterator.hasNext()) {
            System.out.println(iterator.next().serialIndex);
        }
    }

    /**
     * Swaps the new file in with two atomic moves: the live file to the backup path, then the
     * temporary file into place. If the second move fails, the temporary file is deleted and the
     * backup moved back before rethrowing; if the first fails, nothing has moved.
     */
    protected static void moveSafely(XPath path, Path diskTmpPath, Path diskBakPath, Path diskFilePath) throws IOException {
        Files.move(diskFilePath, diskBakPath, StandardCopyOption.ATOMIC_MOVE);
        try {
            Files.move(diskTmpPath, diskFilePath, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            LOGGER.error("[VFS GC]Compact file:[{}] failed.", path, e);
            Files.deleteIfExists(diskTmpPath);
            Files.move(diskBakPath, diskFilePath, StandardCopyOption.ATOMIC_MOVE);
            throw e;
        }
    }

    public void tagChunkGarbage(long serial) {
        Chunk chunk = chunksBySerial.get(serial);
        // A tagged serial moves from the live map to garbage; tagging it a second time finds
        // nothing live and only logs a warning.
        if (chunk != null) {
            garbage.put(serial, chunk);
            chunksBySerial.remove(serial);
        } else {
            LOGGER.warn("The chunk:[{}] in file:[{}] doesn't exit.Skip it now", serial, virtualFile.originalPath);
        }
    }

    public void tagChunkGarbage(Chunk chunk) {
        tagChunkGarbage(chunk.serialIndex);
    }

    /**
     * 按文件路径把chunk分成两部分，第一部分是有效的chunk，第二部分是无效的chunk
     */
    public Map<XPath, Set<Chunk>[]> shufflePaths() {

        // Index 0 holds live chunks and index 1 tagged ones for each host path; a path holding
        // only garbage gets an empty live set, which gc treats as deletable.
        Map<XPath, Set<Chunk>[]> shuffledChunks = new HashMap<>();

        Iterator<Chunk> validChunks = chunksBySerial.values().iterator();
        while (validChunks.hasNext()) {
            Chunk chunk = validChunks.next();
            Set<Chunk>[] chunkSets = shuffledChunks.get(chunk.getHostPath());
            if (chunkSets == null) {
                chunkSets = initPathChunk(chunk, shuffledChunks);
            }
            chunkSets[0].add(chunk);
        }

        Iterator<Chunk> invalidChunks = garbage.values().iterator();
        while (invalidChunks.hasNext()) {
            Chunk chunk = invalidChunks.next();

            Set<Chunk>[] chunkSets = shuffledChunks.get(chunk.getHostPath());
            if (chunkSets == null) {
                chunkSets = initPathChunk(chunk, shuffledChunks);
            }
            chunkSets[1].add(chunk);
        }
        return shuffledChunks;
    }

    public Set<Long> gc() throws IOException {
        return gc(false);
    }


    /**
     * Without force, a path with 3 live and 5 dead chunks is compacted, while one with 5 live and
     * 3 dead is left alone; force compacts every path that still has live chunks.
     */
    public Set<Long> gc(boolean force) throws IOException {
        Map<XPath, Set<Chunk>[]> shufflePaths = shufflePaths();

        Iterator<Map.Entry<XPath, Set<Chunk>[]>> entryIterator = shufflePaths.entrySet().iterator();

        Set<Long> deleted = new HashSet<>();
        while (entryIterator.hasNext()) {


            Map.Entry<XPath, Set<Chunk>[]> pathEntry = entryIterator.next();

            XPath path = pathEntry.getKey();
            Set<Chunk>[] entryValue = pathEntry.getValue();

            if (entryValue[0].isEmpty()) {
                LOGGER.info("[VFS GC] Path:[{}] has no valid chunk,GC delete file directly", path);

                // 当前文件的使用情况，进行收回
                input.closeCurrentFile();
                delete(path);
                // Every tagged serial of this path counts as reclaimed once the file is gone.
                deleted.addAll(entryValue[1].stream().map((c) -> c.serialIndex).collect(Collectors.toSet()));
            } else if (entryValue[0].size() < entryValue[1].size() || force) {
                LOGGER.info("[VFS GC] Path:[{}] has too many chunks,GC compact it now", path);

                deleted.addAll(compact(path, entryValue));
            }
        }

        // 从虚拟文件中移除已回收的chunk
        deleted.forEach(virtualFile::remove);

        return deleted;
    }

    private void delete(XPath path) throws IOException {

        try {
            Files.delete(spacePathSystem.getDiskFilePath(path));
            // When the deleted file is the one being written, the write position and block count
            // are reset to match an empty file.
            if (path.equals(virtualFile.currentPath)) {
                virtualFile.resetCurrentPosition();
                virtualFile.currentFileBlockCount = 0;
            }
        } catch (IOException e) {
            LOGGER.error("Delete file:[{}] failed", spacePathSystem.getDiskFilePath(path), e);
            throw e;
        }
    }

    private Set<Long> compact(XPath path, Set<Chunk>[] entryValue) throws IOException {
        // Live chunks are copied into a sibling file named with the "_tmp" suffix, which then
        // replaces the original.
        XPath tmpPath = Utils.appendSuffix(path, "_tmp");
        Path diskTmpPath = spacePathSystem.getDiskFilePath(tmpPath);

        Set<Chunk> hotChunks = new HashSet<>();
        long pos = VirtualFile.CURRENT_POSITION_INIT;
        try (FileChannel channel = VirtualFileSystem.defaultOutput(diskTmpPath)) {

            // 初始化FileChannel,写入标记表示此文件未被占用
            VirtualFileHeader.initNewFileChannelAsClosed(channel);

            // Chunk data starts at the same offset a new VirtualFile uses.
            channel.position(VirtualFile.CURRENT_POSITION_INIT);
            // Sorted by serial so the output order is stable; with live chunks 4 (100 bytes) and 9
            // (50 bytes), 4 is written at 144 and 9 at 244, and pos ends at 294.
            Iterator<Chunk> validIt = entryValue[0].stream().sorted(Comparator.comparingLong(c -> c.serialIndex)).iterator();
            while (validIt.hasNext()) {
                Chunk chunk = validIt.next();

                Optional<ByteBuffer> optionalBytes = input.readChunkData(chunk.serialIndex, stash);
                if (optionalBytes.isPresent()) {
                    VirtualFileOutput.writeChunkData(optionalBytes.get(), channel);

                    // The new entry records the offset in the compacted file and keeps the serial,
                    // length and host path.
                    Chunk hotChunk = Chunk.create(chunk.serialIndex, pos, chunk.length, path);
                    hotChunks.add(hotChunk);
                    pos += chunk.length;
                } else {
                    // A chunk whose data cannot be read is left out of the new file and is neither
                    // updated nor reported as deleted.
                    LOGGER.error("[VFS GC]Chunk id:[{}] in file:[{}]  disappear.", chunk.serialIndex, path);

                }
            }

            input.closeCurrentFile();
        } catch (IOException e) {
            LOGGER.error("[VFS GC]Compact file:[{}] failed.", path, e);
            throw e;
        }

        Path diskBakPath = spacePathSystem.getDiskFilePath(Utils.appendSuffix(path, ".bak"));
        Path diskFilePath = spacePathSystem.getDiskFilePath(path);

        moveSafely(path, diskTmpPath, diskBakPath, diskFilePath);

        // The backup is removed only when the cleaner is closed, so it stays on disk until then.
        closer.register(() -> {
            LOGGER.info("[VFS GC] Compact delete file now, diskPath:[{}], diskBakPath:[{}]", diskFilePath, diskBakPath);
            Files.deleteIfExists(diskBakPath);
        });

        // Entries are updated only after the swap has succeeded, so a failed move leaves the
        // VirtualFile pointing at the old offsets.
        hotChunks.forEach(virtualFile::update);


        // If this is the file still being written, appends continue after the last copied chunk,
        // and the block count equals the number of chunks kept.
        if (path.equals(virtualFile.currentPath)) {
            virtualFile.currentPosition = pos;
            virtualFile.currentFileBlockCount = hotChunks.size();
        }

        // Only this path's dead chunks are reported; gc removes them from the VirtualFile.
        return entryValue[1].stream().map((c) -> c.serialIndex).collect(Collectors.toSet());
    }

    @NotNull
    private Set<Chunk>[] initPathChunk(Chunk chunk, Map<XPath, Set<Chunk>[]> shuffledChunks) {
        Set<Chunk>[] chunkSets;
        // A raw array, since generic arrays cannot be created; slot 0 is live and slot 1 is
        // garbage.
        chunkSets = new Set[2];
        chunkSets[0] = new HashSet<>();
        chunkSets[1] = new HashSet<>();
        shuffledChunks.put(chunk.getHostPath(), chunkSets);
        return chunkSets;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * Makes close idempotent: the flag is set before the inner close, so even a first close that
     * fails is not repeated.
     */
    public static class CloserWrapper implements Closeable {

        private final Closeable inner;
        private boolean closed = false;

        public CloserWrapper(Closeable inner) {
            this.inner = inner;
        }

        @Override
        public void close() throws IOException {
            if (!closed) {
                closed = true;
                inner.close();
            }
        }
    }
}
