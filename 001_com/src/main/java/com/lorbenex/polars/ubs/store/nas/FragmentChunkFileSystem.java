/*
 * Adapts a FragmentSystem to the ChunkFileSystem contract. Existence checks, creation, deletion
 * and close are forwarded to it, and open0 wraps a path in an anonymous ChunkFile whose readers,
 * writers and cleaners are thin wrappers over the fragment system's input, output and cleaner
 * objects. Frame readers come from a BatchLoader kept in the caller's ChunkFrameContext, so
 * several paths are opened, and their slice serials and indexes resolved, in one batch. Export
 * hands each column's on-disk directory to the export context with a protobuf map from column
 * index to directory name; import reads that map back and copies each directory into place.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.base.CloseableStatus;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.BatchLoader;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.proto.ColIndex2FileNameProto;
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

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于碎片文件系统定义的快文件系统实现
 */
public class FragmentChunkFileSystem implements ChunkFileSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentChunkFileSystem.class);
    //Key of export file
    private static final String EXP_IMP_NAS_FILE_KEY = "nasTableFile";
    //Key of Column index mapping to file name
    private static final String EXP_IMP_COL_INDEX_TO_FILE_NAME_KEY = "colIndex2FileName";

    private final FragmentSystem fragmentSystem;

    public FragmentChunkFileSystem(FragmentSystem fragmentSystem) {
        this.fragmentSystem = fragmentSystem;
    }


    public FragmentSystem getFragmentSystem() {
        return fragmentSystem;
    }

    @Override
    public void close() throws IOException {
        // Closing closes the wrapped fragment system, which every ChunkFile, reader, writer and
        // cleaner made by this instance also uses.
        fragmentSystem.close();
    }

    @Override
    public boolean exist(XPath path) {
        return fragmentSystem.exist(path);
    }

    @Override
    public Optional<ChunkFile> open(XPath path) {
        // A missing path yields an empty Optional; nothing is created, unlike ensure and create.
        if(!fragmentSystem.exist(path)){
            return Optional.empty();
        }
        return Optional.of(open0(path));
    }

    @Override
    public Optional<ChunkFile>[] open(XPath[] paths) {
        // The exists flags must line up index for index with paths; a length mismatch fails with
        // IllegalArgumentException. For paths [a, b] with flags [true, false] the result is
        // [Optional.of(file for a), Optional.empty()].
        boolean[] exists = fragmentSystem.exist(paths);
        Preconditions.checkArgument(exists.length == paths.length);
        @SuppressWarnings("unchecked")
        Optional<ChunkFile>[] files = new Optional[paths.length];

        for (int i = 0; i < paths.length; i++) {
            if(!exists[i]){
                files[i] = Optional.empty();
            }else {
                files[i] = Optional.of(open0(paths[i]));
            }
        }

        return files;
    }

    @Override
    public ChunkFile ensure(XPath path) {
        // No existence check is made here: ensureFragmentFile is called first, its return value is
        // discarded, and the path is then wrapped.
        fragmentSystem.ensureFragmentFile(path);
        return open0(path);
    }

    /**
     * Wraps a path in a ChunkFile without checking that it exists; open, ensure and create decide
     * that first. Each call returns a new object with its own deleted flag, so deleting through
     * one wrapper does not block reader or writer creation on another wrapper of the same path.
     */
    public ChunkFile open0(XPath path){
        return new ChunkFile() {
            // LOADER_NAME selects the shared batch loader in the context; KEY_PATH and
            // KEY_TARGET_BLOCK_IDS name the task parameters that submitAll reads back.
            private static final String LOADER_NAME = "chunk_file";
            private static final String KEY_PATH = "path";
            private static final String KEY_TARGET_BLOCK_IDS = "target_block_ids";

            // Volatile so that a delete on one thread is seen by the state checks in openReader,
            // openWriter, openCleaner and getFileMetric on other threads.
            private volatile boolean deleted = false;

            @Override
            public long[] chunkIds() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long getCurrentMaxChunkId() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long getCreateTimestamp() {
                // Goes through ensureFragmentFile on every call and does not consult the deleted
                // flag.
                return fragmentSystem.ensureFragmentFile(path).getFileHeader().getCreateTimestamp();
            }

            @Override
            public XPath getUserPath() {
                return path;
            }

            @Override
            public String getDataPath() {
                // The disk location is derived from the user path by the fragment system's
                // getToDiskPath function each time; nothing is cached.
                return fragmentSystem.getToDiskPath().apply(getUserPath()).toString();
            }

            @Override
            public ChunkReader openReader(long[] targetBlockIds) {
                Preconditions.checkState(!deleted, "Chunk file:[%s] deleted", path);
                FragmentFileInput input = fragmentSystem.openInput(path);
                // The input is prepared with the requested block ids before the reader is built,
                // and the reader reports that same array from preparedIds.
                input.prepare(targetBlockIds);
                return new NASChunkReader(input, targetBlockIds);
            }

            @Override
            public Future<ChunkFrameReader> openChunkFrameReader(long[] targetBlockIds, ChunkFrameContext context) {

                // The loader is looked up in the context under LOADER_NAME, with the lambda as its
                // factory, so requests from different ChunkFile objects sharing one context can be
                // batched together.
                BatchLoader<ChunkFrameReader> batchLoader = context.getOrCreateChunkFrameReaderBatchLoader(LOADER_NAME, key -> new BatchLoader<ChunkFrameReader>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    protected void submitAll() {
                        // Copies each queued task's path and block ids into parallel arrays, so
                        // opening files and resolving serials and indexes take one call each for
                        // the whole batch; position i in files, serials and indexes belongs to
                        // task i.
                        XPath[] paths = new XPath[tasks.size()];
                        long[][] chunkIds = new long[tasks.size()][];
                        for (int i = 0; i < paths.length; i++) {
                            BatchLoader.Task task = tasks.get(i);
                            paths[i] = (XPath) task.params.get(KEY_PATH);
                            chunkIds[i] = (long[]) task.params.get(KEY_TARGET_BLOCK_IDS);

                        }
                        Optional<FragmentFile>[] files = fragmentSystem.openFiles(paths);

                        long[][] serials =  fragmentSystem.getSlicesSerials(paths, chunkIds);
                        int[][] indexes = fragmentSystem.getSlicesIndexes(paths, chunkIds);

                        for (int i = 0; i < files.length; i++) {
                            Optional<FragmentFile> fileOptional = files[i];
                            // Every batched path must open: one missing file fails the whole batch
                            // with IllegalArgumentException before any task receives a result.
                            Preconditions.checkArgument(fileOptional.isPresent(), "cannot open fragment file with path: " + path);
                            FragmentFile fragmentFile = fileOptional.get();
                            // Stores the resolved serials and slice indexes on the FragmentFile,
                            // where FragmentChunkFrameReader later reads them through
                            // getSliceSerial and getSliceIndex.
                            fragmentFile.updateSliceSerial(chunkIds[i], serials[i]);
                            fragmentFile.updateSliceIndex(chunkIds[i], indexes[i]);
                        }

                        for (int i = 0; i < tasks.size(); i++) {
                            BatchLoader.Task task = tasks.get(i);
                            // The result is assigned before the task's future is run, so the
                            // reader is in place when that future completes.
                            task.result = new FragmentChunkFrameReader(fragmentSystem, files[i].get());
                            task.future.run();
                        }
                    }
                });

                // Each request is queued with its own immutable parameter map, and the loader's
                // future for that task is returned.
                return batchLoader.submit(ImmutableMap.<String, Object>of(KEY_PATH, path, KEY_TARGET_BLOCK_IDS, targetBlockIds));
            }

            @Override
            public ChunkWriter openWriter() {
                Preconditions.checkState(!deleted, "Chunk file:[%s] deleted", path);
                // Each call opens a new output on the fragment system; the writer owns it and
                // closes it in close.
                NASChunkWriter writer = new NASChunkWriter(fragmentSystem.openOutput(path));
                return writer;
            }

            @Override
            public ChunkCleaner openCleaner() {
                Preconditions.checkState(!deleted, "Chunk file:[%s] deleted", path);
                // The fragment cleaner becomes owned by the NASChunkCleaner, which registers it
                // for closing.
                return new NASChunkCleaner(fragmentSystem.openCleaner(path));
            }

            @Override
            public boolean isDistributed() {
                // Always true for this implementation.
                return true;
            }

            @Override
            public FileMetric getFileMetric() {
                Preconditions.checkState(!deleted, "Chunk file:[%s] deleted", path);
                // The metric is the fragment file's virtual metric, reached through
                // ensureFragmentFile.
                return fragmentSystem.ensureFragmentFile(path).getVirtualFileMetric();
            }

            @Override
            public ChunkFileMeta getFileMeta() {
                return new ChunkFileMeta(){
                    // A data path that does not exist yields empty, which getDataSize turns into
                    // 0; otherwise FileUtils.sizeOf returns the file length, or for a directory
                    // the summed size of its contents.
                    private Optional<Long> calculateDataSize(String path) {
                        Path filePath = Paths.get(path);
                        if (!filePath.toFile().exists()) {
                            return Optional.empty();
                        }
                        return Optional.of(FileUtils.sizeOf(filePath.toFile()));
                    }

                    @Override
                    public long getDataSize() {
                        Optional<Long> optional =  calculateDataSize(getDataPath());
                        if(optional.isPresent()){
                            return optional.get();
                        }
                        return 0;
                    }

                    @Override
                    public long[] chunkIds() {
                        // Apart from getDataSize, every metadata accessor on this object is
                        // unsupported.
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

            @Override
            public void delete(boolean force) {
                // The flag is set before the fragment system is asked to delete, so the wrapper
                // refuses new readers and writers even if that delete throws; the force argument
                // is not consulted.
                deleted = true;
                fragmentSystem.delete(path);
            }
        };
    }

    @Override
    public ChunkFile create(XPath path) {
        try {
            // The path is passed as both arguments; an existing file surfaces as an
            // IllegalStateException that wraps FileAlreadyExistsException.
            fragmentSystem.createFile(path, path);
        } catch (FileAlreadyExistsException e) {
            throw new IllegalStateException(e);
        }
        return open0(path);
    }

    @Override
    public Iterator<XPath> getAllPath() {
        // Enumeration is not supported by this file system.
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(XPath xPath) {
        fragmentSystem.delete(xPath);
    }

    @Override
    public void delete(XPath[] xPaths) {
        fragmentSystem.delete(xPaths);
    }

    @Override
    public void executeExport(ExportContext exportContext, ParameterManager parameterManager) {
        // The fragment system exports its own data first. Each column path is then mapped to its
        // disk location, which must already exist or an IllegalArgumentException is raised. Only
        // the directory name is recorded per column index, so import can match files by name
        // instead of by array order; for example, column 0 stored in directory abc gives the
        // binding 0 to abc.
        fragmentSystem.executeExport(exportContext, parameterManager);
        String[] colPaths = parameterManager.getParameterPathColumnXpathArray();
        File[] files = new File[colPaths.length];
        ColIndex2FileNameProto.Builder colIndex2FileNameBuilder = ColIndex2FileNameProto.newBuilder();

        for (int i = 0; i < files.length; i++) {
            File file = fragmentSystem.getToDiskPath().apply(XPath.get(colPaths[i])).toFile();
            Preconditions.checkArgument(file.exists(), String.format("File not found, path : %s", file.getAbsolutePath()));
            files[i] = file;
            colIndex2FileNameBuilder.putBindings(i, file.getName());
        }
        exportContext.putFile(EXP_IMP_NAS_FILE_KEY, files);
        exportContext.putMeta(EXP_IMP_COL_INDEX_TO_FILE_NAME_KEY, colIndex2FileNameBuilder.build().toByteArray());
    }

    @Override
    public void executeImport(ImportContext importContext, ParameterManager parameterManager) {

        String[] colPaths = parameterManager.getParameterPathColumnXpathArray();
        // Column paths are read before the fragment system imports its own data; the files and
        // mapping below are then taken from the import context.
        fragmentSystem.executeImport(importContext, parameterManager);

        Optional<File[]> nasTableFile = importContext.getFiles(EXP_IMP_NAS_FILE_KEY);
        Preconditions.checkArgument(nasTableFile.isPresent(), "Get nas file failed");
        // The imported files must be present and there must be exactly one per column; otherwise
        // IllegalArgumentException is raised before anything is copied.
        Preconditions.checkArgument(nasTableFile.get().length == colPaths.length, "File size don't equals column size, Meta failed");

        Optional<byte[]> colIndex2FileName = importContext.getMeta(EXP_IMP_COL_INDEX_TO_FILE_NAME_KEY);
        Preconditions.checkArgument(colIndex2FileName.isPresent(), "Get colIndex2FileName map failed");

        ColIndex2FileNameProto colIndex2FileNameProto = null;
        try {
            // A malformed mapping is rethrown as an unchecked RuntimeException.
            colIndex2FileNameProto = ColIndex2FileNameProto.parseFrom(colIndex2FileName.get());
        } catch (InvalidProtocolBufferException protocolBufferException) {
            throw new RuntimeException("Deserialize colIndex2FileNameProto failed", protocolBufferException);
        }

        Map<Integer, String> bindingsMap = colIndex2FileNameProto.getBindingsMap();
        // Indexes the imported files by name; two files with the same name make Collectors.toMap
        // throw IllegalStateException.
        Map<String, File> name2File = Arrays.stream(nasTableFile.get()).collect(Collectors.toMap(File::getName, f -> f));
        for (int i = 0; i < colPaths.length; i++) {
            File file = fragmentSystem.getToDiskPath().apply(XPath.get(colPaths[i])).toFile();
            try {
                // For column i the exported name bound to i picks the source directory, which is
                // copied onto the column's disk location. With bindings 0 to abc and an imported
                // file named abc, column 0's directory receives a copy of abc.
                FileUtils.copyDirectory(name2File.get(bindingsMap.get(i)), file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Chunk reader over a FragmentFileInput: reads and membership checks go to the input, the
     * DataSourceExpression passed to readTo is not used, finish does nothing, and close closes the
     * input.
     */
    static public class NASChunkReader implements com.lorbenex.polars.ubs.store.ChunkReader {
        private final FragmentFileInput input;
        private final long[] targetIds;

        public NASChunkReader(FragmentFileInput input, long[] targetIds) {
            this.input = input;
            this.targetIds = targetIds;
        }

        @Override
        public long[] preparedIds() {
            // Returns the same array given to the constructor, not a copy.
            return targetIds;
        }

        @Override
        public void readTo(long chunk, Reference<ByteBuffer> byteBuffer, DataSourceExpression expression) throws IOException, ChunkNotExistException {
            input.readToHeap(chunk, byteBuffer);
        }

        @Override
        public boolean contain(long chunkId) {
            return input.contains(chunkId);
        }

        @Override
        public void finish() {

        }

        @Override
        public XPath getUserPath() {
            return input.getCurrentPath();
        }

        public boolean isClosed() {
            return input.isClosed();
        }

        @Override
        public void close() throws IOException {
            input.close();
        }
    }

    /**
     * Chunk writer over a FragmentFileOutput. Extra Closeables handed to registerClose are closed
     * in close after the output, inside finally, so they are closed even when closing the output
     * throws.
     */
    static public class NASChunkWriter implements ChunkWriter {
        private final Closer closer = Closer.create();
        private final FragmentFileOutput output;

        public NASChunkWriter(FragmentFileOutput output) {
            this.output = output;
        }

        public void registerClose(Closeable closeable){
            closer.register(closeable);
        }

        @Override
        public void write(long chunk, byte[] data) throws IOException {
            output.write(chunk, data);
        }

        public boolean isClosed() {
            return output.isClosed();
        }

        @Override
        public void write(long chunkId, ByteBuffer data) throws IOException {
            output.write(chunkId, data);
        }

        @Override
        public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
            // Conditional writes and writes without a chunk id are not supported by this writer.
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
            // The checksum variant wraps the array in a ByteBuffer and passes the checksum through
            // to the output.
            output.write(chunkId, ByteBuffer.wrap(data), checksum);
        }

        @Override
        public long write(byte[] data) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public XPath getUserPath() {
            return output.getFile().getUserPath();
        }

        @Override
        public void close() throws IOException {
            try {
                output.close();
            } finally {
                closer.close();
            }
        }

        @Override
        public String toString() {
            return "NAS:"+getUserPath();
        }
    }

    /**
     * Collects chunk ids to discard and applies them in one step. tag adds ids to a set, so
     * duplicates collapse; active deletes each tagged id through the fragment cleaner, clears the
     * set and persists. The cleaner is registered with the inherited closer, so closing this
     * object closes it, and tagIds returns the live set rather than a copy.
     */
    public static class NASChunkCleaner extends CloseableStatus implements ChunkCleaner {
        private final Set<Long> useless = new HashSet<>();

        private final FragmentFileCleaner marker;

        public NASChunkCleaner(FragmentFileCleaner marker) {
            this.marker = marker;
            closer.register(this.marker);
        }

        @Override
        public Set<Long> tagIds() {
            return useless;
        }

        @Override
        public void tag(long[] chunkIds) {
            Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
            Arrays.stream(chunkIds).forEach(useless::add);
        }

        @Override
        public void tagUsable(long[] chunkIds) {
            Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
            // The closed-state check runs first, so a closed cleaner reports IllegalStateException
            // rather than UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public void active() {
            Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
            // If a delete throws, the set is not cleared and persist is not called, so all ids
            // stay tagged for the next active call.
            useless.forEach(marker::delete);
            useless.clear();
            marker.persist();
        }

        @Override
        public XPath getPath() {
            return marker.getUserPath();
        }

        @Override
        public void forceClean() {
            // An exception from close is collected and then reported through checkError, with the
            // cleaner's path in the message.
            ExceptionSuppressor suppressor = ExceptionSuppressor.create();
            try{
                close();
            }catch (Exception e){
                suppressor.addException(e);
            }
            suppressor.checkError(String.format("force clean:[%s]", getPath()));
        }
    }
}
