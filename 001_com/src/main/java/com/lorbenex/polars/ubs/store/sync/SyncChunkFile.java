/*
 * Presents one path of a SyncFileSystem as a ChunkFile. Each reader, writer or cleaner opens its
 * own input, output or delete handle on that path and forwards calls to it; deleting the file
 * deletes the whole path. Chunk ids for writes that supply none come from one counter per
 * SyncChunkFile instance, seeded from Ids.runtimeIdFromStartup() and shared by all writers it
 * opens. The metadata answers only the data size, read from the virtual file system. Id listing,
 * timestamps and frame readers throw UnsupportedOperationException.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkCleaner;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileMeta;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * chunk file 的实现
 */
public class SyncChunkFile implements ChunkFile {

    private final XPath path;
    private final SyncFileSystem syncFileSystem;
    /**
     * Next id that SyncChunkWriter.write(byte[]) will hand out; getAndIncrement makes each id
     * distinct across all writers of this instance.
     */
    private final AtomicLong ids = new AtomicLong(Ids.runtimeIdFromStartup());


    public SyncChunkFile(SyncFileSystem syncFileSystem, XPath path) {
        this.path = path;
        this.syncFileSystem = syncFileSystem;
    }


    /**
     * 获取当前chunkfile中所有chunk id 数组
     *
     * @return chunk ids
     */
    @Override
    public long[] chunkIds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCurrentMaxChunkId() {
        // Returns the next id to be issued, not the last one used: with the counter seeded at N,
        // after one id-less write the chunk got N and this returns N + 1.
        return ids.get();
    }

    /**
     * 创建时间戳
     *
     * @return 创建的时间
     */
    @Override
    public long getCreateTimestamp() {
        throw new UnsupportedOperationException();
    }

    /**
     * 当前chunk对应的路径
     *
     * @return user path
     */
    @Override
    public XPath getUserPath() {
        return path;
    }

    /**
     * @return data path
     * @see ChunkFile#getUserPath()
     */
    @Override
    public String getDataPath() {
        // The path's string form; the metadata's getDataSize turns it back into an XPath with
        // XPath.get.
        return path.toString();
    }

    /**
     * @return 是否分布式
     */
    @Override
    public boolean isDistributed() {
        return true;
    }

    @Override
    public Future<ChunkFrameReader> openChunkFrameReader(long[] targetBlockIds, ChunkFrameContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ChunkReader openReader(long[] targetBlockIds) {
        // Each call opens a new input on the path, which the reader closes. targetBlockIds is kept
        // only to be reported by preparedIds.
        return new SyncChunkReader(syncFileSystem.openInput(path), targetBlockIds);
    }

    /**
     * 打开chunkWriter
     *
     * @return chunk writer
     */
    @Override
    public ChunkWriter openWriter() {
        return new SyncChunkWriter(syncFileSystem.openOutput(path));
    }

    /**
     * open chunk cleaner
     */
    @Override
    public ChunkCleaner openCleaner() {
        return new SyncChunkCleaner(syncFileSystem.openDelete(path));
    }

    /**
     * 删除当前chunk以及下面所有chunk
     */
    @Override
    public void delete(boolean force) {
        // The force flag is ignored; the whole path is deleted through the sync file system.
        syncFileSystem.deletePath(path);
    }

    @Override
    public ChunkFileMeta getFileMeta() {
        // New anonymous object on each call. Only getDataSize works; every other accessor throws
        // UnsupportedOperationException.
        return new ChunkFileMeta() {
            private Optional<Long> calculateDataSize(String path) {
                return SyncChunkFile.this.syncFileSystem.getVirtualFileSystem().getDiskSize(XPath.get(path));
            }

            @Override
            public long getDataSize() {
                // An absent disk size is reported as 0, so 0 can mean either no data or an unknown
                // size.
                Optional<Long> optional = calculateDataSize(SyncChunkFile.this.getDataPath());
                if (optional.isPresent()) {
                    return optional.get();
                }
                return 0L;
            }

            @Override
            public long[] chunkIds() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long createTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastWriteTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastReadTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastOpenWriteTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastOpenReadTimestamp() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public class SyncChunkReader implements ChunkReader {

        private final SyncFileInput input;
        private final long[] targetIds;

        public SyncChunkReader(SyncFileInput input, long[] targetIds) {
            this.input = input;
            this.targetIds = targetIds;
        }

        @Override
        public long[] preparedIds() {
            // Returns the array given at open time as is, without checking it against contain.
            return targetIds;
        }

        @Override
        public void readTo(long chunkId, final Reference<ByteBuffer> stash,
                           DataSourceExpression expression)
            throws IOException, ChunkNotExistException {
            // The expression is not applied; the whole chunk is read onto the heap into the stash.
            input.readToHeap(chunkId, stash);
        }

        @Override
        public boolean contain(long chunkId) {
            return input.contains(chunkId);
        }


        /**
         * reader的用户path
         *
         * @return user path
         */
        @Override
        public XPath getUserPath() {
            return path;
        }

        /**
         * finish
         */
        @Override
        public void finish() {
            //ignore
        }

        @Override
        public void close() throws IOException {
            input.close();
        }
    }


    public class SyncChunkWriter implements ChunkWriter {

        /**
         * Holds extra resources added through registerClose; close() closes them after the output.
         */
        private final Closer closer = Closer.create();
        private final SyncFileOutput output;

        public SyncChunkWriter(SyncFileOutput output) {
            this.output = output;
        }

        public void registerClose(Closeable closeable) {
            closer.register(closeable);
        }

        @Override
        public void write(long chunkId, byte[] data) throws IOException {
            output.write(chunkId, data);
        }

        @Override
        public void write(long chunkId, ByteBuffer data) throws IOException {
            output.write(chunkId, data);
        }

        @Override
        public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
            throw new UnsupportedOperationException();
        }

        /**
         * The checksum is ignored and the bytes are written unchanged as a wrapped buffer.
         */
        @Override
        public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
            write(chunkId, ByteBuffer.wrap(data));
        }

        @Override
        public long write(byte[] data) throws IOException {
            // Assigns the id before writing, so a failed write still uses up that id.
            long id = ids.getAndIncrement();
            write(id, data);
            return id;
        }

        @Override
        public XPath getUserPath() {
            return path;
        }


        @Override
        public void close() throws IOException {
            // The finally block closes the registered resources even when closing the output
            // throws.
            try {
                output.close();
            } finally {
                closer.close();
            }
        }
    }

    public class SyncChunkCleaner implements ChunkCleaner {

        /**
         * Chunk ids tagged for deletion and not yet applied. Being a set, a chunk tagged twice is
         * deleted only once.
         */
        private final Set<Long> useless = new HashSet<>();
        private final SyncFileDelete delete;

        public SyncChunkCleaner(SyncFileDelete delete) {
            this.delete = delete;
        }

        @Override
        public Set<Long> tagIds() {
            // Returns the live set, not a copy, so callers see later tags and the clearing done by
            // active().
            return useless;
        }

        @Override
        public void tag(long[] chunkIds) {
            Preconditions.checkState(!delete.isClosed(), "The cleaner:[%s] closed", getPath());
            Arrays.stream(chunkIds).forEach(useless::add);
        }

        @Override
        public void tagUsable(long[] chunkIds) {
            Preconditions.checkState(!delete.isClosed(), "The cleaner:[%s] closed", getPath());
            // The closed check runs first, so a closed cleaner reports that it is closed rather
            // than that the call is unsupported.
            throw new UnsupportedOperationException();
        }

        @Override
        public void active() {
            Preconditions.checkState(!delete.isClosed(), "The cleaner:[%s] closed", getPath());
            // Deletes each tagged id, then clears the set. If a delete throws, clear is skipped,
            // and every tagged id stays in the set, including any already deleted.
            useless.forEach(delete::delete);
            useless.clear();
        }

        @Override
        public XPath getPath() {
            return path;
        }

        @Override
        public void forceClean() {
            // Only closes the delete handle. A close failure is passed to the suppressor, and
            // checkError is given the path in its message.
            ExceptionSuppressor suppressor = ExceptionSuppressor.create();
            try {
                close();
            } catch (Exception e) {
                suppressor.addException(e);
            }
            suppressor.checkError(String.format("force clean:[%s]", getPath()));
        }

        @Override
        public void close() throws IOException {
            delete.close();
        }
    }
}
