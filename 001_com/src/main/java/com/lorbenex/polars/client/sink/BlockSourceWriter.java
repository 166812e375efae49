/*
 * Copies blocks from an iterator into a server table in batches, and commits every batch in one
 * transaction. The constructor opens the transaction and creates the table. run() then repeats a
 * cycle: write2Cache stores up to cacheBLockSize blocks in a local sink file and returns their
 * ids, write2Server reads those ids back through reader2BlockSource as an append ETL task, and the
 * sink file is closed and deleted. For example, with a batch size of 3 and 7 blocks, the batches
 * hold 3, 3 and 1 blocks. The commit comes only after the iterator is drained, and any failure
 * rolls back.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.data.service.sink.ApplyResourceException;
import com.lorbenex.polars.data.service.sink.BlockSinkManager;
import com.lorbenex.polars.data.service.sink.SinkFile;
import com.lorbenex.polars.data.service.sink.SinkReader;
import com.lorbenex.polars.data.service.sink.SinkWriter;
import com.lorbenex.polars.data.service.sink.StorageSpaceInsufficientException;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockSourceWriter implements Runnable, Closeable {

    protected static final Logger LOGGER = LoggerFactory.getLogger(BlockSourceWriter.class);
    /**
     * Upper bound on how many blocks go into one sink file before they are pushed to the server.
     */
    private final int cacheBLockSize;

    private final String sourceName;
    private final Iterator<Block> dataSource;
    private final TableInfo tableInfo;
    private final Transaction transaction;
    private final Closer closer = Closer.create();
    private final BlockSinkManager blockSinkManager;
    /**
     * Blocks written into the current sink file; write2Cache resets it to 0 after each batch.
     */
    private int blockCountInBlockFile = 0;
    private DataFlowTaskConfig config;

    public BlockSourceWriter(String sourceName, Iterator<Block> dataSource,
                             TableInfo tableInfo, int cacheBlockSize, DataFlowTaskConfig config,
                             ServerActionExecutor serverActionExecutor, final BlockSinkManager blockSinkManager) {
        this.sourceName = sourceName;
        this.cacheBLockSize = cacheBlockSize;
        this.dataSource = dataSource;
        this.tableInfo = tableInfo;
        this.config = config;
        // The transaction is opened before the table is created, so a failed creation can roll it
        // back before checkState throws with the table info.
        this.transaction = serverActionExecutor.newTransaction(tableInfo.tablespace);
        this.blockSinkManager = blockSinkManager;
        boolean created = serverActionExecutor.createTable(tableInfo);
        if (!created) {
            transaction.rollback();
        }
        Preconditions.checkState(created, "Create table failed : %s", tableInfo);
    }

    /**
     * Runs on the calling thread; every exception path rolls back the transaction before it
     * propagates.
     */
    public void run() {
        String errorInfo = String.format("Data source cache to block sink failed, Temporary table name : %s_%s_%s",
                tableInfo.tablespace, tableInfo.schemaName, tableInfo.name);
        try {
            while (dataSource.hasNext()) {

                // An interrupt becomes an IllegalStateException, which the Throwable branch below
                // turns into a rollback.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IllegalStateException("Get a interrupt in : " + Thread.currentThread().getName());
                }

                // The same path is used for every batch, so it must be deleted after each one
                // before ensureFile is called again.
                XPath xPath = XPath.get(sourceName);
                SinkFile sinkFile = blockSinkManager.ensureFile(xPath);
                try {
                    Long[] ids = write2Cache(dataSource, sinkFile);

                    // An empty batch skips the server write, but the finally below still closes
                    // and deletes its file.
                    if (ids.length == 0) {
                        continue;
                    }

                    write2Server(ids, sinkFile);
                } finally {
                    // Close and delete are attempted separately, so a failed close still lets the
                    // delete run; both errors are logged and collected, then passed to checkError.
                    ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
                    try {
                        sinkFile.close();
                    } catch (Throwable e) {
                        LOGGER.error(e.getMessage(), e);
                        exceptionSuppressor.addException(e);
                    }
                    try {
                        blockSinkManager.delete(xPath);
                    } catch (Throwable e) {
                        LOGGER.error(e.getMessage(), e);
                        exceptionSuppressor.addException(e);
                    }
                    exceptionSuppressor.checkError();
                }
            }
            transaction.commit();
        } catch (IOException e) {
            transaction.rollback();
            LOGGER.error(errorInfo, e);
            throw new RuntimeException(e.getMessage(), e);
        } catch (Throwable e) {
            transaction.rollback();
            LOGGER.error(errorInfo, e);
            throw e;
        }
    }

    /**
     * Returns the sink ids in write order; write2Server reads the blocks back in that same order.
     */
    private Long[] write2Cache(Iterator<Block> blockIterator, SinkFile sinkFile) throws IOException {

        // Up to 3 retries, 1000 ms apart, if no writer can be obtained.
        SinkWriter sinkWriter = retryGetSinkWriter(3, 1000, sinkFile);

        try {
            ArrayList<Long> ids = new ArrayList<>();
            while (blockIterator.hasNext() && blockCountInBlockFile < cacheBLockSize) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IllegalStateException("Get a interrupt in : " + Thread.currentThread().getName());
                }
                ids.add(sinkWriter.write(blockIterator.next()));
                blockCountInBlockFile++;
            }

            // Reset only on normal completion, so the next batch counts from zero.
            blockCountInBlockFile = 0;

            return ids.toArray(new Long[0]);
        } catch (StorageSpaceInsufficientException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalArgumentException(e);
        } finally {
            sinkWriter.close();
        }
    }

    private void write2Server(Long[] ids, SinkFile sinkFile) throws IOException {
        // Fetches the table's current version, which the append destination needs; if no table
        // info comes back, the batch fails with IllegalArgumentException.
        Result latestTable = transaction.getLatestTable(tableInfo.schemaName, tableInfo.name);
        Optional<TableInfoResult> tableInfoResult = latestTable.unwrap(TableInfoResult.class);
        if (tableInfoResult.isPresent() && tableInfoResult.get().getTableInfo().isPresent()) {
            SinkReader sinkReader = retryGetSinkReader(3, 1000, sinkFile);
            try {
                ETLTask etlTask = new ETLTask(
                        "ETL_SINK_CACHE_" + UUID.randomUUID(),
                        DataFlow.create(Transformation.create(RelationBuilder.create(reader2BlockSource(tableInfo.name, sinkReader, ids, tableInfo.columns)).build()),
                                Destination.create(tableInfo.schemaName, tableInfo.name, tableInfoResult.get().getTableInfo().get().version, Destination.Type.APPEND))
                );
                // The write result is unwrapped as an AsyncResult with a task-specific error
                // message and handed to Utils.syncTask; the reader is closed only after that
                // returns.
                Utils.syncTask(Space.unwrap(transaction.write(etlTask, config), AsyncResult.class,
                        "Write task:[" + etlTask.getTaskName() + "] got error"));
            } finally {
                sinkReader.close();
            }
        } else {
            throw new IllegalArgumentException(String.format("Can't find table : %s_%s_%s",
                    tableInfo.tablespace, tableInfo.schemaName, tableInfo.name));
        }
    }

    /**
     * Adapts the written ids into a data source whose iterator reads each block back from the sink
     * reader by id; its column metadata and names come from the table's column infos.
     */
    private IterableDataSource reader2BlockSource(String name, SinkReader sinkReader, Long[] ids, ColumnInfo[] columnInfos) {
        return new IterableDataSource(name) {

            int index = 0;

            @Override
            public Iterator<Block> getBlockIterator() {
                return new Iterator<Block>() {
                    @Override
                    public boolean hasNext() {
                        return index < ids.length;
                    }

                    @Override
                    public Block next() {
                        try {
                            // A missing block fails the check, and an IOException is wrapped in
                            // IllegalStateException, because Iterator.next cannot throw checked
                            // exceptions.
                            Optional<Block> block = sinkReader.read(ids[index++]);
                            Preconditions.checkArgument(block.isPresent(), "Block sink reader read a empty block");
                            return block.get();
                        } catch (IOException e) {
                            LOGGER.error(e.getMessage(), e);
                            throw new IllegalStateException(e);
                        }
                    }
                };
            }

            @Override
            public BlockMeta getBlockMeta() {
                return BlockMeta.create(columnInfos);
            }

            @Override
            public List<String> getColNames() {
                return Arrays.stream(columnInfos).map(c -> c.name).collect(Collectors.toList());
            }

            // Left empty because write2Server owns and closes the sink reader.
            @Override
            public void close() throws IOException {

            }
        };
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * Failsafe retries only on ApplyResourceException, which is raised when openWriter returns
     * empty. With withMaxRetries(3) that allows four attempts in all before the failure
     * propagates.
     */
    private SinkWriter retryGetSinkWriter(int retryTimes, int intervalTime, SinkFile sinkFile) {
        return Failsafe.with(new RetryPolicy<SinkWriter>()
                .handle(ApplyResourceException.class)
                .withMaxRetries(retryTimes)
                .withDelay(Duration.ofMillis(intervalTime))).get(() -> {
            Optional<SinkWriter> optional = sinkFile.openWriter();
            if (!optional.isPresent()) {
                throw new ApplyResourceException("Can't apply one writer resource, when write block source : " + sourceName);
            }
            return optional.get();
        });
    }

    /**
     * Same retry scheme as retryGetSinkWriter, applied to openReader.
     */
    private SinkReader retryGetSinkReader(int retryTimes, int intervalTime, SinkFile sinkFile) {
        return Failsafe.with(new RetryPolicy<SinkReader>()
                .handle(ApplyResourceException.class)
                .withMaxRetries(retryTimes)
                .withDelay(Duration.ofMillis(intervalTime))).get(() -> {

            Optional<SinkReader> optional = sinkFile.openReader();
            if (!optional.isPresent()) {
                throw new ApplyResourceException("Can't apply one reader resource, when read sink block source : " + sourceName);
            }
            return optional.get();
        });
    }

}
