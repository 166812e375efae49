/*
 * Binds one user-visible ubs path to per-column stack files. Column metadata comes from the meta
 * client, and each Column maps through the logical path to a column path whose stack file is
 * opened from the stack file system. Readers and writers are built per column from caller-supplied
 * creator functions, then wrapped and bundled into a file-level reader or writer that is
 * registered as an applied resource of this manager. Opening handles holds the shared read lock,
 * while delete holds the write lock and refuses to run while any applied resource is still
 * registered.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.tools.ReaderByteArrayInputStream;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.ubs.path.ColumnPath;
import com.lorbenex.polars.ubs.path.UbsLogicalPath;
import com.lorbenex.polars.ubs.server.SimpleUbsFileMeta;
import com.lorbenex.polars.ubs.server.UbsClient;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.tier.StackDataReader;
import com.lorbenex.polars.ubs.tier.StackDataWriter;
import com.lorbenex.polars.ubs.tier.StackFile;
import com.lorbenex.polars.ubs.tier.StackFileSystem;
import com.lorbenex.polars.ubs.tier.TierReadOptions;
import com.lorbenex.polars.ubs.tier.TierWriteOptions;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;
import org.openjdk.jol.info.ClassLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUbsClosableFile extends TrustSingleResourceManager implements UbsClosableFile {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleUbsClosableFile.class);
    private final StackFileSystem stackFileSystem;
    private final XPath userPath;
    private final UbsLogicalPath logicalPath;
    private final UbsClient metaClient;
    /**
     * openReader and createWriter hold the read lock while they create and register handles, and
     * delete holds the write lock. A delete therefore cannot slip between handle creation and
     * registration and miss the new handle in its in-use check.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();


    public SimpleUbsClosableFile(
            StackFileSystem stackFileSystem,
            XPath userPath,
            UbsLogicalPath logicalPath,
            UbsClient metaClient,
            UnitedBlockStorageServer storageServer
    ) {
        this.stackFileSystem = stackFileSystem;
        this.logicalPath = logicalPath;
        this.userPath = userPath;
        this.metaClient = metaClient;
        // The inherited closer runs this callback when the file is closed, so closing hands this
        // instance back to the storage server through __release. delete() calls close() and so
        // triggers it as well.
        closer.register(() -> {
            storageServer.__release(this);
        });
    }

    private DataColumnReader wrap(StackDataReader reader, String name) {
        return new ByteArrayReuseDataColumnReader(reader, name);
    }

    /**
     * Keeps one read buffer and one decompression array alive across read calls, so successive
     * blocks reuse the same memory. A new array is allocated only when a block decompresses to
     * more bytes than the current array holds.
     */
    protected static class ByteArrayReuseDataColumnReader implements DataColumnReader {
        /**
         * Shallow object size measured by JOL. getRetainedSize adds it to the lengths of the two
         * reusable buffers.
         */
        public static final int INSTANCE_SIZE = ClassLayout.parseClass(ByteArrayReuseDataColumnReader.class).instanceSize();
        private final StackDataReader reader;
        private final String name;
        /**
         * The buffer is handed over by reference so readTo can fill it. read() fetches the current
         * value again after each readTo call rather than keeping a local copy.
         */
        private final Reference<ByteBuffer> bufferReference = Reference.wrap(ByteBuffer.allocate(64 * 1024));
        private final Reference<byte[]> decompressBytes = Reference.wrap(new byte[64 * 1024]);
        private final Closer closer = Closer.create();


        public ByteArrayReuseDataColumnReader(StackDataReader reader, String name) {
            this.reader = reader;
            this.name = name;
            this.closer.register(reader);
            // Closing also passes null to compareSet on both buffer references. getRetainedSize
            // tolerates a null value in either reference.
            this.closer.register(() -> bufferReference.compareSet(null));
            this.closer.register(() -> decompressBytes.compareSet(null));
        }

        @Override
        public DataColumn read(long blockId, DataSourceExpression expression) throws IOException, ChunkNotExistException {
            // Expected block layout: a 4-byte int giving the decompressed length, followed by the
            // compressed bytes, which are therefore read from array offset 4.
            reader.readTo(blockId, bufferReference, expression);
            ByteBuffer byteBuffer = bufferReference.get();
            // flip turns the buffer from writing to reading: the limit becomes the end of the data
            // readTo wrote and the position goes back to 0, so getInt reads the leading length.
            byteBuffer.flip();
            int length = byteBuffer.getInt();

            byte[] original = decompressBytes.get();
            // The array only ever grows. A block needing 100000 bytes replaces the initial
            // 65536-byte array, the larger array is stored back, and later smaller blocks reuse
            // it.
            if (original.length < length) {
                original = new byte[length];
                decompressBytes.compareSet(original);
            }
            Utils.decompress(byteBuffer.array(), 4, original, 0, length);
            // Only the first length bytes are deserialized, because the reused array can be longer
            // than the current block.
            return DataColumnSerde.deserialize(new ReaderByteArrayInputStream(original, 0, length));
        }

        @Override
        public XPath getPath() {
            return reader.getUserPath();
        }

        @Override
        public String targetName() {
            return name;
        }

        @Override
        public long getRetainedSize() {
            // Counts buffer capacities rather than the current data size. With the initial buffers
            // this is 65536 + 65536 + INSTANCE_SIZE. A buffer without a backing array counts as 0.
            ByteBuffer byteBuffer = bufferReference.get();
            byte[] bytes = decompressBytes.get();
            long bufferSize = 0;
            if (byteBuffer != null && byteBuffer.hasArray()) {
                bufferSize = byteBuffer.array().length;
            }
            return bufferSize + (bytes == null ? 0 : bytes.length) + INSTANCE_SIZE;
        }

        @Override
        public void close() throws IOException {
            closer.close();
        }
    }

    /**
     * Thin adapter: both write calls pass bytes to the stack writer unchanged, and serialize
     * returns only the DataColumnSerde encoding of the column.
     */
    private DataColumnWriter wrap(StackDataWriter writer, String targetName) {
        return new DataColumnWriter() {
            @Override
            public void write(long blockId, byte[] data) throws IOException {
                writer.write(blockId, data);
            }

            @Override
            public long write(byte[] data) throws IOException {
                return writer.write(data);
            }

            @Override
            public String targetName() {
                return targetName;
            }

            @Override
            public byte[] serialize(DataColumn dataColumn) {
                return DataColumnSerde.serialize(dataColumn);
            }

            @Override
            public void close() throws IOException {
                writer.close();
            }
        };
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ubs:").append(userPath).append(",l:").append(logicalPath).append("}");
        return sb.toString();
    }

    /**
     * Data paths are derived from the logical path, not the user path. Every stack-file lookup
     * below goes through this method.
     */
    public ColumnPath getColumnDataPath(Column column) {
        return logicalPath.createColumnPath(column);
    }


    @Override
    public String __getResourceManagerName() {
        return userPath.toString();
    }

    @Override
    public Optional<StackFile> getColumnStackFile(Column column) {
        return stackFileSystem.openFile(
                getColumnDataPath(column).toXPath()
        );
    }

    @Override
    public UbsFileMeta getFileMeta() {
        throw new UnsupportedOperationException("暂不支持");
    }

    /**
     * Opens the stack readers one column at a time in the caller's thread; readerCreators is
     * indexed in parallel with columns. If any open fails, every reader opened so far is closed
     * and the original throwable is rethrown. If that cleanup also fails, an IllegalStateException
     * is thrown instead, with the original attached as suppressed.
     */
    private Function<Column[], DataColumnReader[]> generateDataColumnReaderCreators(Function<StackFile, StackDataReader>[] readerCreators) {
        return columns -> {
            Closer closer = Closer.create();
            try {
                DataColumnReader[] readers = new DataColumnReader[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    StackDataReader stackDataReader = closer.register(
                            generateStackDataReader(
                                    columns[i],
                                    readerCreators[i]
                            )
                    );
                    // The wrapper registers the stack reader in its own closer, so on success the
                    // wrapper owns it. The local closer is used only on the failure path.
                    readers[i] = wrap(stackDataReader, columns[i].name);
                }
                return readers;
            } catch (Throwable e) {
                try {
                    closer.close();
                } catch (IOException ioException) {
                    IllegalStateException illegalStateException = new IllegalStateException("Close stackReader failed", ioException);
                    illegalStateException.addSuppressed(e);
                    throw illegalStateException;
                }
                throw e;
            }
        };
    }

    /**
     * 打开 ubs 文件的目标块用于数据读取
     */
    @Override
    public UbsFileReader openDefaultReader(long taskId, BlockId[] targetBlocks, String[] columnNames, ExecutorService service, UbsReadMemoryReporter ubsReadMemoryReporter) {
        Function<StackFile, StackDataReader>[] readerCreators = generateStackReaderCreators(targetBlocks, columnNames);

        // Opens one reader per column as a separate task on the given executor, then collects the
        // results in column order.
        return openReader(
                columnNames,
                columns -> {
                    DataColumnReader[] readers = new DataColumnReader[columns.length];
                    Future<DataColumnReader>[] futures = new Future[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        int finalI = i;
                        // A failing task logs the error, closes the stack reader it opened if it
                        // got that far, and rethrows. The failure then surfaces from Future.get
                        // below.
                        futures[i] = service.submit(() -> {
                            StackDataReader stackDataReader = null;
                            try {
                                stackDataReader = generateStackDataReader(
                                        columns[finalI],
                                        readerCreators[finalI]
                                );
                                return wrap(stackDataReader, columns[finalI].name);
                            } catch (Throwable t) {
                                LOGGER.error("Open stackDataReader error", t);
                                if (stackDataReader != null) {
                                    stackDataReader.close();
                                }
                                throw t;
                            }
                        });
                    }
                    Closer closer = Closer.create();
                    ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
                    // Waits for every future even after one has failed, so every reader that did
                    // open is registered in the closer. All failures, including a failure while
                    // closing, are gathered and thrown together by checkError.
                    for (int i = 0; i < columns.length; i++) {
                        try {
                            // The cast to Closeable is needed because Closer.register takes a
                            // Closeable; the reader it returns is cast back to DataColumnReader.
                            readers[i] = (DataColumnReader) closer.register((Closeable) futures[i].get());
                        } catch (Throwable t) {
                            exceptionSuppressor.addException(t);
                        }
                    }
                    if (exceptionSuppressor.hasError()) {
                        try {
                            closer.close();
                        } catch (IOException e) {
                            exceptionSuppressor.addException(e);
                        }
                        exceptionSuppressor.checkError();
                    }
                    return readers;
                },
                ubsReadMemoryReporter
        );
    }

    private Function<StackFile, StackDataReader>[] generateStackReaderCreators(
            BlockId[] targetBlocks,
            String[] columnNames) {
        Function<StackFile, StackDataReader>[] readerCreators = new Function[columnNames.length];
        // Column i reads the i-th chunk id of every target block. Example: for columns [a,b] and
        // blocks with chunk ids [10,20] and [11,21], a gets [10,11] and b gets [20,21]. Each
        // BlockId therefore needs at least columnNames.length chunk ids, in column order.
        for (int i = 0; i < columnNames.length; i++) {
            long[] targetBlockIds = new long[targetBlocks.length];
            for (int k = 0; k < targetBlocks.length; k++) {
                targetBlockIds[k] = targetBlocks[k].getChunkIds()[i];
            }
            // A fresh targetBlockIds array is built per column and captured by the lambda, so each
            // creator sees only its own column's ids.
            readerCreators[i] = stackFile -> stackFile.openDefaultReader(
                    targetBlockIds
            );
        }
        return readerCreators;
    }

    /**
     * 根据用户提供的列生成对应的 reader
     *
     * @param columnNames                待打开的列
     * @param dataColumnReaderCreator    列的 reader 创建
     * @param ubsReadMemoryReporter      读取内存上报，可为 null
     */
    public UbsFileReader openReader(
            String[] columnNames,
            Function<Column[], DataColumnReader[]> dataColumnReaderCreator,
            @Nullable UbsReadMemoryReporter ubsReadMemoryReporter
    ) {
        // At least one column is required. Names are resolved to Columns before the lock is taken;
        // a missing column fails checkState with the path and the name.
        Preconditions.checkArgument(
                columnNames.length > 0
        );
        // One Optional comes back per requested name, in the same order, which is why index i is
        // reported against columnNames[i].
        Optional<Column>[] optionalsColumns = metaClient.getColumns(userPath, columnNames);
        Column[] columns = new Column[optionalsColumns.length];
        for (int i = 0; i < optionalsColumns.length; i++) {
            Preconditions.checkState(optionalsColumns[i].isPresent(), "The path:[%s] column:[%s] not exist", userPath, columnNames[i]);
            columns[i] = optionalsColumns[i].get();
        }
        readLock.lock();
        try {
            DataColumnReader[] readers = dataColumnReaderCreator.apply(
                    columns
            );
            SimpleUbsFileReader ubsFileReader = new SimpleUbsFileReader(
                    readers,
                    this,
                    ubsReadMemoryReporter
            );
            this.__registerAppliedResource(ubsFileReader);
            return ubsFileReader;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 根据目标块打开数据
     */
    @Override
    public UbsFileReader openReader(
            long taskId,
            BlockId[] expectBlocks,
            String[] columnNames,
            TierReadOptions[] options,
            @Nullable UbsReadMemoryReporter ubsReadMemoryReporter
    ) {

        // Uses the same chunk-id mapping as generateStackReaderCreators, but each column also gets
        // the TierReadOptions at its own index. options must therefore be at least as long as
        // columnNames.
        Function<StackFile, StackDataReader>[] readerCreators = new Function[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            long[] targetBlockIds = new long[expectBlocks.length];
            for (int k = 0; k < expectBlocks.length; k++) {
                targetBlockIds[k] = expectBlocks[k].getChunkIds()[i];
            }
            readerCreators[i] = stackFile -> stackFile.openReader(
                    targetBlockIds,
                    options[finalI]
            );
        }

        return openReader(
                columnNames,
                generateDataColumnReaderCreators(readerCreators),
                ubsReadMemoryReporter
        );
    }

    private StackDataReader generateStackDataReader(
            Column column,
            Function<StackFile, StackDataReader> readerCreator
    ) {
        // A missing stack file fails with IllegalArgumentException naming the data path; otherwise
        // the creator opens the reader on the file it found.
        ColumnPath columnDataPath = getColumnDataPath(column);
        Optional<StackFile> stackFile = stackFileSystem.openFile(
                columnDataPath.toXPath()
        );
        Preconditions.checkArgument(stackFile.isPresent(), "StackFile:" + columnDataPath.toXPath() + " not exist");
        return readerCreator.apply(stackFile.get());
    }

    /**
     * 采用默认的 writer 打开创建一个新的 writer
     */
    @Override
    public UbsFileWriter createDefaultWriter(long taskId, @NotNull String[] columnNames) {
        Function<StackFile, StackDataWriter>[] writers = new Function[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            // Every column gets the stack file's default writer.
            writers[i] = StackFile::openDefaultWriter;
        }

        return createWriter(
                taskId,
                columnNames,
                writers
        );
    }

    @Override
    public UbsFileWriter createWriter(long taskId, String[] columnNames, TierWriteOptions[] options) {
        Function<StackFile, StackDataWriter>[] writers = new Function[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            int finalI = i;
            // Column i uses options[i], so options must cover every column name.
            writers[i] = stackFile -> stackFile.openWriter(options[finalI]);
        }

        return createWriter(
                taskId,
                columnNames,
                writers
        );
    }

    @Override
    public XPath getUserPath() {
        return userPath;
    }

    /**
     * 确保 meta 代表的列结构数据存在
     */
    @Override
    public Column[] ensureColumns(String... columnName) {
        // Metadata is ensured first because the data path is derived from the Column it returns.
        // Then the stack file at each column's path is ensured.
        Column[] columns = metaClient.ensureColumns(getUserPath(), columnName);
        for (int i = 0; i < columns.length; i++) {
                XPath xPath = getColumnDataPath(columns[i]).toXPath();
                LOGGER.info("file:[{}] column:[{}] ensure column path:[{}]", getUserPath(), columns[i], xPath);
                stackFileSystem.ensureFile(xPath);
        }
        return columns;
    }

    /**
     * 删除对应列的STACK
     */
    @Override
    public void deleteColumn(Column column) {
        // The data path is computed from the Column before anything is deleted. The metadata entry
        // is removed before the stack file.
        XPath path =  getColumnDataPath(column).toXPath();
        LOGGER.info("file:[{}] delete column:[{}] ensure column:[{}]", getUserPath(), column, path);
        metaClient.deleteColumns(getUserPath(), column.name);
        stackFileSystem.delete(path);
    }

    @Override
    public List<Column> getColumns() {
        Optional<SimpleUbsFileMeta> fileMeta = metaClient.getFileMeta(getUserPath());
        // A file with no metadata fails with IllegalArgumentException.
        Preconditions.checkArgument(fileMeta.isPresent(), "The file:[%s] not exits", getUserPath());
        return fileMeta.get().getColumns();
    }

    @Override
    public Optional<Column> getColumn(String columnName) {
        // Resolves a single name through the array lookup and returns its only element.
        return metaClient.getColumns(getUserPath(), columnName)[0];
    }


    /**
     * 删除文件
     */
    @Override
    public void delete() {

        XPath userPath = getUserPath();
        // The write lock keeps out handle creation, which runs under the read lock. The state
        // check then fails with the list of handles if any reader or writer is still registered.
        writeLock.lock();
        try {
            Preconditions.checkState(this.__isAppliedResourceEmpty(),
                    "The ubs file:[%s] is in use,handler:%s", userPath, this.__applied.values());
            try {
                // Closing runs the release callback registered in the constructor before any
                // metadata is removed. A close failure is rethrown unchecked.
                this.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }

            // Columns must be read before deleteFile, because getColumns fails once the file's
            // metadata is gone.
            List<Column> columns = this.getColumns();
            LOGGER.info("delete ubs file:[{},{}]", userPath, this.logicalPath.toXPath());
            metaClient.deleteFile(userPath);
            for (int i = 0; i < columns.size(); i++) {
                stackFileSystem.delete(
                        this.getColumnDataPath(columns.get(i)).toXPath()
                );
            }
        } finally {
            writeLock.unlock();
        }
    }

    public UbsFileWriter createWriter(
            long taskId,
            @NotNull String[] columnNames,
            Function<StackFile, StackDataWriter>[] writerCreators
    ) {
        // Resolves every name to a Column first and fails with IllegalArgumentException on the
        // first missing one.
        Preconditions.checkArgument(columnNames.length > 0, "no column name,must provide one column name at lease");
        DataColumnWriter[] writers = new DataColumnWriter[columnNames.length];
        Optional<Column>[] optionals = metaClient.getColumns(userPath, columnNames);
        Column[] columns = new Column[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            Preconditions.checkArgument(optionals[i].isPresent(), "The column:[%s] not exits", columnNames[i]);
            columns[i] = optionals[i].get();
        }
        // Collects each stack writer as it opens, so if a later column fails, the writers already
        // opened are closed before the exception propagates. On success the SimpleUbsFileWriter
        // owns them.
        Closer security = Closer.create();
        readLock.lock();
        try {
            for (int i = 0; i < columns.length; i++) {
                Optional<StackFile> stackFile = stackFileSystem.openFile(getColumnDataPath(columns[i]).toXPath());
                Preconditions.checkArgument(stackFile.isPresent());
                StackDataWriter stackDataWriter = writerCreators[i].apply(stackFile.get());
                writers[i] = wrap(stackDataWriter, columns[i].name);
                security.register(stackDataWriter);
            }
            SimpleUbsFileWriter simpleUbsFileWriter = new SimpleUbsFileWriter(writers, this);
            __registerAppliedResource(simpleUbsFileWriter);
            return simpleUbsFileWriter;
       } catch (Exception e) {
            try {
                // If cleanup itself fails, an IllegalStateException is thrown instead, with the
                // original exception attached as suppressed.
                security.close();
            } catch (IOException ioException) {
                IllegalStateException illegalStateException = new IllegalStateException(ioException);
                illegalStateException.addSuppressed(e);
                throw illegalStateException;
            }
            throw e;
        }
        finally {
            readLock.unlock();
        }
    }

    public UbsLogicalPath getLogicalPath() {
        return logicalPath;
    }

    /**
     * 打开一个默认的数据清理者
     */
    @Override
    public UbsFileCleaner openDefaultCleaner(long taskId) {
        // The cleaner is given two lookups. One turns a Column into its stack file's default
        // cleaner and fails when the data path is missing. The other turns a name into a Column
        // and fails with IllegalArgumentException when the name is unknown.
        return new SimpleUbsFileCleaner(
                this.getUserPath(),
                this.getLogicalPath(),
                column -> {
                    ColumnPath columnPath = getColumnDataPath(column);
                    Optional<StackFile> stackFile = stackFileSystem.openFile(
                            columnPath.toXPath()
                    );
                    Preconditions.checkState(stackFile.isPresent(), "The column path:[%s] not exist", columnPath);
                    return stackFile.get().openDefaultCleaner();
                },
                s -> {
                    Optional<Column> column = getColumn(s);
                    Preconditions.checkArgument(column.isPresent(), "The ubs column:[%s]not exist", s);
                    return column.get();
                }
        );
    }

    /**
     * 打开扫描某些列的扫描器
     */
    @Override
    public UbsStackFrameScanner openStackFrameScanner(long taskId, BlockId[] targetBlocks, String[] columnNames) {
        // Resolves every column, opens all their stack files in one openFiles call, and maps each
        // Column to its stack file's tier list. Any missing column or stack file fails. The target
        // blocks are passed to the scanner unchanged.
        Optional<Column>[] optionalsColumns = metaClient.getColumns(userPath, columnNames);
        HashMap<Column, List<ChunkFile>> column2ChunkFileList = new HashMap<>();
        List<Column> columns = new ArrayList<>();
        XPath[] paths = new XPath[optionalsColumns.length];
        for (int i = 0; i < optionalsColumns.length; i++) {
            Preconditions.checkState(optionalsColumns[i].isPresent(), "The path:[%s] column:[%s] not exist", userPath, columnNames[i]);
            Column column = optionalsColumns[i].get();
            columns.add(column);
            ColumnPath columnDataPath = getColumnDataPath(column);
            paths[i] = columnDataPath.toXPath();
        }

        Optional<StackFile>[] stackFiles = stackFileSystem.openFiles(paths);
        for (int i = 0; i < stackFiles.length; i++) {
            Optional<StackFile> stackFile = stackFiles[i];
            Preconditions.checkArgument(stackFile.isPresent());
            // Index i of stackFiles matches paths[i] and optionalsColumns[i], so each tier list is
            // stored under the Column it was opened for.
            column2ChunkFileList.put(optionalsColumns[i].get(), stackFile.get().getTiers());
        }

        return new UbsStackFrameScanner(
                columns,
                column2ChunkFileList,
                targetBlocks
        );
    }

    @Override
    public String[] getUnderDataPaths(String columnName) {
        // Follows the name to its Column and then to its stack file. A missing column or stack
        // file fails with IllegalStateException.
        Optional<Column> column = getColumn(columnName);
        Preconditions.checkState(column.isPresent(), "The column:[%s] not exist", columnName);
        ColumnPath columnPath = getColumnDataPath(column.get());
        Optional<StackFile> stackFile = stackFileSystem
                .openFile(columnPath.toXPath());
        Preconditions.checkState(stackFile.isPresent(), "The column path:[%s] not exist", columnPath);
        return stackFile.get().getUnderDataPaths();
    }
}
