/*
 * Reads one block from a set of per-column readers into an array of data columns, one column per
 * reader in reader order. For each column it builds a cache key from the reader's path and the
 * block's chunk id. On a hit it takes the column from the column store; otherwise it reads the
 * column through the reader, reports the reader's memory and stores the column. The sequential
 * read and the executor-based read run that same per-column step, then require every column to
 * have the first column's row count. Closing releases the file handle, every reader and each
 * reader's reported memory.
 */
package com.lorbenex.polars.ubs;

import brave.ScopedSpan;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.trace.TracingUtils;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.tools.DataColumnStoreService;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUbsFileReader extends BaseSafeResource implements UbsFileReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleUbsFileReader.class);

    private final DataColumnReader[] readers;

    private final XPath userPath;

    /**
     * Column cache consulted before each reader; it starts as the EMPTY store until setColumnStore
     * replaces it.
     */
    private DataColumnStoreService dataColumnStoreService = DataColumnStoreService.EMPTY;

    /**
     * Gets handleMem after every read that misses the cache, and releaseMem once per reader on
     * close.
     */
    private final UbsClosableFile.UbsReadMemoryReporter ubsReadMemoryReporter;

    /**
     * Requires at least one reader and a non-null reporter. Registers on the closer the release of
     * this reader from its file, then each column reader together with a memory release for it.
     */
    public SimpleUbsFileReader(final DataColumnReader[] readers,
                               final SimpleUbsClosableFile ubsFile,
                               final UbsClosableFile.UbsReadMemoryReporter ubsReadMemoryReporter) {
        Preconditions.checkArgument(readers.length > 0);
        Preconditions.checkNotNull(ubsReadMemoryReporter, "Need not null ubs memory reporter");
        this.userPath = ubsFile.getUserPath();
        this.readers = readers;
        this.ubsReadMemoryReporter = ubsReadMemoryReporter;
        closer.register(() -> ubsFile.__release(this));
        for (int i = 0; i < readers.length; i++) {
            closer.register(readers[i]);
            int finalI = i;
            closer.register(() -> ubsReadMemoryReporter.releaseMem(readers[finalI]));
        }
    }


    // Cache key: UTF-8 bytes of the path followed by the 8 bytes of the block id.
    private BytesHolder get(XPath path, long blockId) {
        // For example, a path whose string form is 5 UTF-8 bytes gives a 13-byte key with the
        // block id in bytes 5 to 12. Equal path strings and ids give equal bytes, so lookups and
        // stores find each other.
        byte[] pathBytes = path.toString().getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[pathBytes.length + 8];
        System.arraycopy(pathBytes, 0, data, 0, pathBytes.length);
        System.arraycopy(ByteUtils.toBytes(blockId), 0, data, pathBytes.length, 8);
        return BytesHolder.createAndHash(data);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ubs reader:").append(userPath);
        return sb.toString();
    }

    @Override
    public void setColumnStore(DataColumnStoreService service) {
        this.dataColumnStoreService = service;
    }

    @Override
    public DataColumn[] read(final BlockId blockId,
                             final DataSourceExpression expression) throws IOException, ChunkNotExistException {
        // Reads the columns one after another on the calling thread and collects no read-cost
        // metrics.
        Preconditions.checkState(!isClosed(), "The file writer:[%s] is closed", userPath);
        long[] chunkIds = blockId.getChunkIds();
        // The block must carry exactly one chunk id per reader; chunk id i is read by reader i.
        Preconditions.checkArgument(chunkIds.length == readers.length,
                "Expect length:[%s] but:[%s]", readers.length, chunkIds.length);
        DataColumn[] dataColumns = new DataColumn[chunkIds.length];
        int row = 0;
        for (int i = 0; i < dataColumns.length; i++) {
            int paddingSize = paddingAndReturnSizeAndRecordReadTime(
                    dataColumns, chunkIds, readers, expression, dataColumnStoreService, i, null);
            // The first column's row count is the reference, and every later column must match it
            // or the check fails naming that reader's target. For example, sizes 100, 100, 99 fail
            // on the third column.
            if (i == 0) {
                row = paddingSize;
                continue;
            }
            Preconditions.checkArgument(row == paddingSize, "Expect:[%s],but[%s],info:[%s]",
                    row, paddingSize, readers[i].targetName());
        }
        return dataColumns;
    }

    /**
     * Submits one task per column to the given executor. Each task writes only its own slot of the
     * result array, so tasks never share a slot.
     */
    @Override
    public DataColumn[] read(BlockId blockId, DataSourceExpression expression, ExecutorService executorService)
            throws IOException, ChunkNotExistException {
        Preconditions.checkState(!isClosed(), "The file writer:[%s] is closed", userPath);
        long[] chunkIds = blockId.getChunkIds();
        Preconditions.checkArgument(chunkIds.length == readers.length,
                "Expect length:[%s] but:[%s]", readers.length, chunkIds.length);
        DataColumn[] dataColumns = new DataColumn[chunkIds.length];
        Future<Integer>[] res = new Future[chunkIds.length];

        ReadMetricInfoCollector readMetricInfoCollector = new ReadMetricInfoCollector();

        // The span may be absent; it is tagged and finished only when present.
        Optional<ScopedSpan> scopedSpan = TracingUtils.startScopedSpan("readBlock");
        try {
            long start = System.currentTimeMillis();
            for (int i = 0; i < dataColumns.length; i++) {
                int finalI = i;
                res[i] = executorService.submit(() ->
                        paddingAndReturnSizeAndRecordReadTime(dataColumns, chunkIds, readers, expression, dataColumnStoreService, finalI, readMetricInfoCollector));
            }
            try {
                int row = 0;
                // Futures are awaited in column order, so a later column's failure surfaces only
                // after the earlier columns finish.
                for (int i = 0; i < dataColumns.length; i++) {
                    Integer paddingSize = res[i].get();
                    if (i == 0) {
                        row = paddingSize;
                        continue;
                    }
                    Preconditions.checkArgument(row == paddingSize, "Expect:[%s],but[%s],info:[%s]",
                            row, paddingSize, readers[i].targetName());
                }
            } catch (InterruptedException e) {
                // Restores the thread's interrupt flag and cancels every submitted task before
                // failing the read.
                Thread.currentThread().interrupt();
                cancelAll(res);
                LOGGER.error("Multi read got interrupt", e);
                throw new IllegalStateException("Multi read got interrupt, state error", e);
            } catch (ExecutionException e) {
                // A task failure, such as a reader's IOException or ChunkNotExistException,
                // cancels all tasks and is rethrown unchecked with the block id.
                cancelAll(res);
                throw new RuntimeException(String.format("Multi read to data column got error, blockId:[%s]", blockId), e);
            }
            long end = System.currentTimeMillis();
            LOGGER.info("read block:{},cost:{}ms", blockId, (end - start));
            return dataColumns;
        } finally {
            if (scopedSpan.isPresent()) {
                scopedSpan.get().tag("columnReadCost", readMetricInfoCollector.costs.toString());
                scopedSpan.get().finish();
            }
        }

    }


    /**
     * Fills dataColumns[index] and returns its row size. A cache hit keeps the cost at 0 and skips
     * memory reporting and storing. A miss times the reader's read, reports memory, then stores
     * the column under the same key so that later reads of that path and chunk hit. A null
     * collector skips metrics.
     */
    private int paddingAndReturnSizeAndRecordReadTime(DataColumn[] dataColumns, long[] chunkIds,
                                                      DataColumnReader[] readers, DataSourceExpression expression,
                                                      DataColumnStoreService dataColumnStoreService,
                                                      int index, ReadMetricInfoCollector readMetricCollector)
            throws IOException, ChunkNotExistException {
        XPath xPath = readers[index].getPath();
        BytesHolder bytesHolder = get(xPath, chunkIds[index]);
        Optional<DataColumn> optionalDataColumn = dataColumnStoreService.get(bytesHolder);
        long readCost = 0L;
        if (optionalDataColumn.isPresent()) {
            dataColumns[index] = optionalDataColumn.get();
        } else {
            Stopwatch stopwatch = Stopwatch.createStarted();
            dataColumns[index] = readers[index].read(chunkIds[index], expression);
            readCost = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            stopwatch.stop();
            ubsReadMemoryReporter.handleMem(readers[index]);
            dataColumnStoreService.store(bytesHolder, dataColumns[index]);
        }
        if (readMetricCollector != null) {
            readMetricCollector.collect(readCost);
        }
        return dataColumns[index].rowSize();
    }

    /**
     * Cancels each future with interruption, skipping null slots.
     */
    private static void cancelAll(Future<Integer>[] futures) {
        for (Future<Integer> future : futures) {
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * Gathers per-column read costs in milliseconds from concurrent tasks for the span tag, which
     * is why its list is synchronized.
     */
    private static class ReadMetricInfoCollector {
        private final List<Long> costs;

        public ReadMetricInfoCollector() {
            this.costs = Collections.synchronizedList(new ArrayList<>());
        }

        // Only reads slower than 30 ms are recorded.
        public void collect(long cost) {
            // Cache hits report 0, so they never appear; a 31 ms read is kept and a 30 ms read is
            // dropped.
            if (cost > 30) {
                costs.add(cost);
            }
        }
    }

}
