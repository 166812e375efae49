/*
 * Tracks one on-disk file of appended blocks: its path, which must not exist yet, a map from block
 * id to BlockInfo, and at most one open writer and one open reader at a time. openWriter and
 * openReader create a SimpleBlockWriter or SimpleBlockReader, and each registers a callback with
 * its closer that calls releaseWriter or releaseReader, freeing the slot. Writers record each
 * appended block through addBlockInfo, and readers look blocks up through get. delete needs both
 * slots to be free.
 */
package com.lorbenex.polars.spi.data.sink;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockFile {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockFile.class);

    private final Path targetFile;
    private final Map<Long, BlockInfo> blockInfoMap;
    /**
     * Guards the writer and reader slots; the block map is a ConcurrentHashMap, so get and
     * addBlockInfo run without taking this lock.
     */
    private final Lock lock = new ReentrantLock();

    private BlockWriter writer = null;
    private BlockReader reader = null;


    public BlockFile(Path targetFile) {
        this.targetFile = targetFile;
        // Construction fails if the path already exists, so a BlockFile never takes over a file
        // that is already there.
        Preconditions.checkState(!targetFile.toFile().exists(), "The file:[%s] exist", targetFile.toString());
        this.blockInfoMap = new ConcurrentHashMap<>();
    }

    public Path getTargetFile() {
        return targetFile;
    }

    public void delete() {
        lock.lock();
        try {
            // Deleting is refused while a writer or reader is open; a file that was never created
            // is not an error.
            Preconditions.checkState(writer == null);
            Preconditions.checkState(reader == null);
            if (targetFile.toFile().exists()) {
                Preconditions.checkState(targetFile.toFile().delete(), "Delete file:[%s] failed", targetFile.toString());
            }

        } finally {
            lock.unlock();
        }
    }

    public BlockWriter openWriter() {
        lock.lock();
        try {
            // If the SimpleBlockWriter constructor throws, the assignment never happens and the
            // slot stays free for another try.
            Preconditions.checkState(writer == null, "Can't open writer more than one time");
            writer = new SimpleBlockWriter(this);
            return writer;
        } finally {
            lock.unlock();
        }
    }

    public BlockReader openReader() {
        lock.lock();
        try {
            Preconditions.checkState(reader == null, "Can't open reader more than one time");
            reader = new SimpleBlockReader(this);
            return reader;
        } finally {
            lock.unlock();
        }
    }

    protected void releaseWriter(BlockWriter writer) {
        lock.lock();
        try {
            // The slot is cleared only for the exact instance it holds, compared by reference
            // rather than by equals, so a stale or foreign writer fails the check.
            Preconditions.checkArgument(this.writer != null && this.writer == writer,
                    "Don't have the writer : " + writer.toString());
            this.writer = null;
        } finally {
            lock.unlock();
        }
    }

    protected void releaseReader(BlockReader reader) {
        lock.lock();
        try {
            Preconditions.checkArgument(this.reader != null && this.reader == reader,
                    "Don't have the reader : " + reader.toString());
            this.reader = null;
        } finally {
            lock.unlock();
        }
    }

    public Optional<BlockInfo> get(long id) {
        return Optional.ofNullable(blockInfoMap.get(id));
    }

    /**
     * A block whose id is already in the map replaces the earlier entry.
     */
    public void addBlockInfo(BlockInfo blockInfo) {
        blockInfoMap.put(blockInfo.getBlockId(), blockInfo);
    }
}
