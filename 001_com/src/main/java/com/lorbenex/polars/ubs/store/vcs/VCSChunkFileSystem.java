/*
 * Adapts a VirtualFileSystem to the ChunkFileSystem interface, so chunk files are addressed by
 * XPath and each operation is forwarded to the virtual store. open, ensure and create all end in
 * open0, whose ChunkFile keeps only the path and looks the store up again on each metadata call,
 * so it holds no handle of its own. Readers, writers, caches and cleaners each open their own
 * input, output or delete-marker handles from the virtual file system and release them when
 * closed. Deleting single chunks only marks them through a VirtualFileDeleteMarker; disk space is
 * reclaimed when a cleaner's forceClean obtains a VirtualFileCleaner and clears the store.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.base.CloseableStatus;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.resource.ResourceLeakException;
import com.lorbenex.polars.ubs.store.ChunkCache;
import com.lorbenex.polars.ubs.store.ChunkCleaner;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileMeta;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;
import com.lorbenex.polars.ubs.store.FileMetric;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Supplier;

public class VCSChunkFileSystem implements ChunkFileSystem {
    /**
     * Shared by every ChunkFile, reader, writer, cache and cleaner built here; closing this file
     * system closes it.
     */
    private final VirtualFileSystem virtualFileSystem;

    public VCSChunkFileSystem(VirtualFileSystem virtualFileSystem) {
        this.virtualFileSystem = virtualFileSystem;
    }

    @Override
    public void close() throws IOException {
        virtualFileSystem.close();
    }

    @Override
    public boolean exist(XPath path) {
        return virtualFileSystem.exist(path);
    }

    /**
     * Returns empty when the path is absent instead of creating it. By contrast, ensure creates
     * the file first and create fails if the file already exists.
     */
    @Override
    public Optional<ChunkFile> open(XPath path) {
        if (!virtualFileSystem.exist(path)) {
            return Optional.empty();
        }
        return Optional.of(open0(path));
    }

    /**
     * ensureFile runs before open0, so callers get a ChunkFile whether or not the path existed
     * before this call.
     */
    @Override
    public ChunkFile ensure(XPath path) {
        virtualFileSystem.ensureFile(path);
        return open0(path);
    }

    /**
     * Builds the ChunkFile view without checking that the path exists; the public callers above
     * check or create first. Each metadata method calls ensureUnsafeFile afresh, so the values
     * reflect the store at call time, not at open time.
     */
    public ChunkFile open0(XPath path) {
        return new ChunkFile() {

            @Override
            public long[] chunkIds() {
                VirtualCloseableStore unsafeFile = virtualFileSystem.ensureUnsafeFile(path);
                return unsafeFile.getAllChunkIds();
            }

            @Override
            public long getCurrentMaxChunkId() {
                return virtualFileSystem.ensureUnsafeFile(path).getMaxChunkId();
            }

            @Override
            public long getCreateTimestamp() {
                return virtualFileSystem.ensureUnsafeFile(path).getFileHeader().getCreateTimestamp();
            }

            @Override
            public XPath getUserPath() {
                return path;
            }

            // The data path comes from the store's logical path, not the user path, mapped to disk
            // through the file system's getToDiskPath function.
            @Override
            public String getDataPath() {
                VirtualCloseableStore unsafeFile = virtualFileSystem.ensureUnsafeFile(path);
                Path apply = virtualFileSystem.getToDiskPath().apply(unsafeFile.logicalPath.toXPath());
                return apply.toString();
            }

            // Each reader gets its own input handle. targetBlockIds is kept as given and only
            // reported back by preparedIds; readTo can still read any chunk id.
            @Override
            public ChunkReader openReader(long[] targetBlockIds) {
                return new VCSChunkReader(virtualFileSystem.openInput(path), targetBlockIds);
            }

            @Override
            public Future<ChunkFrameReader> openChunkFrameReader(long[] targetBlockIds, ChunkFrameContext context) {
                throw new UnsupportedOperationException();
            }

            // The cache uses an output, an input and a delete marker opened separately on the same
            // path, and VCSChunkCache closes all three together.
            @Override
            public ChunkCache openCache() {
                return new VCSChunkCache(
                        virtualFileSystem.openOutput(path),
                        virtualFileSystem.openInput(path),
                        virtualFileSystem.openDeleteMarker(path)
                );
            }

            @Override
            public ChunkWriter openWriter() {
                return new VCSChunkWriter(virtualFileSystem.openOutput(path));
            }

            // The VirtualFileCleaner is not opened here: the supplier runs only when forceClean
            // calls it. If openCleaner returns empty (the message attributes this to the inner
            // resource lock), checkState fails. An interrupt while opening is rethrown as
            // IllegalStateException.
            @Override
            public ChunkCleaner openCleaner() {
                return new VCSChunkCleaner(virtualFileSystem.openDeleteMarker(path),
                        () -> {
                            try {
                                Optional<VirtualFileCleaner> virtualFileCleaner = virtualFileSystem.openCleaner(path);
                                Preconditions.checkState(virtualFileCleaner.isPresent(), "The path:[%s] create cleaner failed caused by the inner resource lock",
                                        path);
                                return virtualFileCleaner.get();
                            } catch (InterruptedException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                );
            }

            @Override
            public boolean isDistributed() {
                return false;
            }

            @Override
            public FileMetric getFileMetric() {
                VirtualCloseableStore unsafeFile = virtualFileSystem.ensureUnsafeFile(path);
                return unsafeFile.getVirtualFileMetric();
            }

            // Only getDataSize is answered, from the store's data disk size; every other method of
            // this meta throws UnsupportedOperationException.
            @Override
            public ChunkFileMeta getFileMeta() {
                return new ChunkFileMeta() {
                    @Override
                    public long[] chunkIds() {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public long getDataSize() {
                        return virtualFileSystem.ensureUnsafeFile(path).getDataDiskSize();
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

            // force is passed through unchanged, unlike the file-system-level delete below, which
            // passes false. A ResourceLeakException from the virtual delete is rethrown unchecked
            // as IllegalStateException.
            @Override
            public void delete(boolean force) {
                try {
                    virtualFileSystem.delete(path, force);
                } catch (ResourceLeakException e) {
                    throw new IllegalStateException(e);
                }
            }

        };
    }

    /**
     * Fails with IllegalArgumentException when the path exists, so create never opens existing
     * data; ensure accepts either case.
     */
    @Override
    public ChunkFile create(XPath path) {
        if (virtualFileSystem.exist(path)) {
            throw new IllegalArgumentException(String.format("The file:[%s] exists", path));
        }
        virtualFileSystem.create(path);
        return open0(path);
    }

    @Override
    public Iterator<XPath> getAllPath() {
        return this.virtualFileSystem.getAllPaths();
    }

    /**
     * Always a non-forced delete; a ResourceLeakException becomes IllegalStateException, as in the
     * ChunkFile's delete.
     */
    @Override
    public void delete(XPath xPath) {
        try {
            this.virtualFileSystem.delete(xPath, false);
        } catch (ResourceLeakException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads chunks straight from one VirtualFileInput, which the reader owns: close() closes it,
     * and isClosed reports the input's state.
     */
    public static class VCSChunkReader implements ChunkReader {
        private final VirtualFileInput input;
        private final long[] targetIds;

        public VCSChunkReader(VirtualFileInput input, long[] targetIds) {
            this.input = input;
            this.targetIds = targetIds;
        }

        @Override
        public long[] preparedIds() {
            return this.targetIds;
        }

        /**
         * The expression argument is not used; the chunk is read whole by the input's readToHeap
         * into the stash reference.
         */
        @Override
        public void readTo(long chunkId, Reference<ByteBuffer> stash, DataSourceExpression expression) throws IOException, ChunkNotExistException {
            input.readToHeap(chunkId, stash);
        }

        @Override
        public boolean contain(long chunkId) {
            return input.contains(chunkId);
        }

        /**
         * Nothing is buffered, so there is nothing to flush; the input is released only by
         * close().
         */
        @Override
        public void finish() {
            // do nothing
        }

        @Override
        public XPath getUserPath() {
            return this.input.getUserPath();
        }

        public boolean isClosed() {
            return this.input.isClosed();
        }

        @Override
        public void close() throws IOException {
            input.close();
        }
    }

    /**
     * Serves reads, writes and deletion marks for one path through three handles, all registered
     * with one Closer so close() releases them together.
     */
    public static class VCSChunkCache implements ChunkCache {
        private final VirtualFileOutput output;
        private final VirtualFileInput input;
        private final VirtualFileDeleteMarker deleteMarker;
        private final Closer closer = Closer.create();

        public VCSChunkCache(VirtualFileOutput output, VirtualFileInput input, VirtualFileDeleteMarker deleteMarker) {
            this.output = output;
            this.input = input;
            this.deleteMarker = deleteMarker;
            closer.register(output);
            closer.register(input);
            closer.register(deleteMarker);
        }

        @Override
        public void readTo(long chunkId, Reference<ByteBuffer> stash) throws IOException, ChunkNotExistException {
            input.readToHeap(chunkId, stash);
        }

        @Override
        public boolean contain(long chunkId) {
            return input.contains(chunkId);
        }

        /**
         * Passes waitIfWriting as true, so cache writes never let the caller choose, unlike
         * VCSChunkWriter.ensure.
         */
        @Override
        public void ensure(long chunkId, ByteBuffer data) throws IOException {
            output.ensure(chunkId, data, true);
        }

        @Override
        public void finish() {
            // do nothing
        }

        /**
         * Marks the chunk without forcing a persist. The changed slice header stays pending in the
         * marker until its persist runs, at the latest when close() closes the marker, whose own
         * closer calls persist.
         */
        @Override
        public void delete(long checkId) {
            deleteMarker.delete(checkId, false);
        }

        @Override
        public XPath getPath() {
            return output.getFile().getUserPath();
        }

        @Override
        public void close() throws IOException {
            closer.close();
        }
    }

    // 用户应该在启动前tag哪些是无用的chunk id, 在任务执行完active真正起作用
    public static class VCSChunkCleaner extends CloseableStatus implements ChunkCleaner {

        /**
         * Ids tagged since the last active(). Being a HashSet, an id tagged twice is recorded
         * once; tagIds hands out this live set, not a copy.
         */
        private final Set<Long> useless = new HashSet<>();

        private final VirtualFileDeleteMarker marker;

        private final Supplier<VirtualFileCleaner> cleanerCleaner;

        /**
         * The marker is registered with the closer inherited from CloseableStatus, so closing the
         * cleaner closes the marker, which persists pending headers. The supplier is only stored
         * until forceClean calls it.
         */
        public VCSChunkCleaner(VirtualFileDeleteMarker marker, Supplier<VirtualFileCleaner> cleanerSupplier) {
            this.marker = marker;
            this.cleanerCleaner = cleanerSupplier;
            this.closer.register(this.marker);
        }

        @Override
        public Set<Long> tagIds() {
            return this.useless;
        }

        /**
         * Only records ids; nothing is marked deleted until active(). Throws IllegalStateException
         * once the cleaner is closed.
         */
        @Override
        public void tag(long[] chunkIds) {
            Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
            Arrays.stream(chunkIds).forEach(useless::add);
        }

        @Override
        public void tagUsable(long[] chunkIds) {
            Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
            // vcs暂不需要清理空闲
            throw new UnsupportedOperationException();
        }

        /**
         * Marks every tagged id through the marker's one-argument delete, empties the set so a
         * second call only persists again, then writes the changed slice headers. For example,
         * tag({3, 3, 7}) then active() issues two deletes, for 3 and 7.
         */
        @Override
        public void active() {
            // 标记删除已tag的chunk并持久化
            Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
            useless.forEach(marker::delete);
            useless.clear();
            marker.persist();
        }

        @Override
        public XPath getPath() {
            return marker.getUserPath();
        }

        // 先关闭自身, 再直接进行强行gc
        @Override
        public void forceClean() {
            // Closing first persists and releases the marker before the supplier opens a
            // VirtualFileCleaner, whose clear() then drops or compacts slices; try-with-resources
            // closes that cleaner afterwards. Errors from each step are collected, so cleaning
            // still runs when close fails, and checkError reports them with the path.
            ExceptionSuppressor suppressor = ExceptionSuppressor.create();
            try{
                this.close();
            }catch (Exception e){
                suppressor.addException(e);
            }
            try (VirtualFileCleaner fileCleaner = this.cleanerCleaner.get()) {
                fileCleaner.clear();
            } catch (Exception e) {
                suppressor.addException(e);
            }
            suppressor.checkError(String.format("force clean:[%s]",getPath()));
        }
    }

    /**
     * Forwards every write to one VirtualFileOutput, which it owns: close() closes it and isClosed
     * reports its state.
     */
    public static class VCSChunkWriter implements ChunkWriter {
        private final VirtualFileOutput output;

        public VCSChunkWriter(VirtualFileOutput output) {
            this.output = output;
        }


        @Override
        public void write(long chunkId, byte[] data) throws IOException {
            output.write(chunkId, data);
        }

        public boolean isClosed() {
            return this.output.isClosed();
        }

        @Override
        public void write(long chunkId, ByteBuffer data) throws IOException {
            output.write(chunkId, data);
        }

        @Override
        public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
            output.ensure(chunkId, data, waitIfWriting);
        }

        /**
         * ByteBuffer.wrap does not copy, so the caller's array backs the buffer handed to the
         * output together with the checksum.
         */
        @Override
        public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
            output.write(chunkId, ByteBuffer.wrap(data), checksum);
        }

        @Override
        public long write(byte[] data) throws IOException {
            return output.write(data);
        }

        @Override
        public XPath getUserPath() {
            return output.getFile().getUserPath();
        }

        @Override
        public void close() throws IOException {
            output.close();
        }

        @Override
        public String toString() {
            return "vcs:" + getUserPath();
        }
    }
}
