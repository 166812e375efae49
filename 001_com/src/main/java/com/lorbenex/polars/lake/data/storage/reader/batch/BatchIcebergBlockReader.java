/*
 * Reads an Iceberg table in parallel and hands out its rows one block at a time. open plans the
 * scan tasks and starts concurrentThreadsNumber ReadTaskEater workers; each worker takes
 * CombinedScanTasks from the shared iterator through the synchronized tryGetOneReadTask, reads
 * each into blocks of batchSize rows and puts them into safeBlockPipeline. nextBlock is the
 * consuming side: it polls the pipeline and releases the previous block through memoryReporter
 * before replacing it. The last worker to end calls finishProducer, and a worker error is recorded
 * with failProducer and rethrown from nextBlock. open must run before nextBlock, and close shuts
 * the executor, scan iterables and pipeline and cancels workers.
 */
package com.lorbenex.polars.lake.data.storage.reader.batch;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.lake.data.storage.reader.BaseIcebergBlockReader;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.apache.iceberg.CombinedScanTask;
import org.apache.iceberg.Schema;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.expressions.Expression;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.iceberg.io.CloseableIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchIcebergBlockReader extends BaseIcebergBlockReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchIcebergBlockReader.class);

    private final Closer closer = Closer.create();

    private final PolarsLakeIcebergScan polarsLakeIcebergScan;

    private ExecutorService executorService;

    private final PolarsLakeReadConf polarsLakeReadConf;

    private final Expression expressions;

    private final boolean isCaseSensitive;

    private final Schema expectedSchema;

    private final DataType[] dataTypes;

    private final List<Throwable> exceptionCollector = Collections.synchronizedList(new ArrayList<>());

    /**
     * Counts workers that have ended, not scan tasks; noticeEaterEnd compares it with
     * concurrentThreadsNumber.
     */
    private final AtomicInteger completeScanTaskNumber = new AtomicInteger(0);

    private final int batchSize;

    private final SafeBlockPipeline safeBlockPipeline;

    private final ReadContext readContext;

    private final LakeReadMemoryReporter memoryReporter;

    //以下是一些lazy元素
    private CloseableIterable<CombinedScanTask> tasks;

    private CloseableIterator<CombinedScanTask> taskIterator;

    //标记是否读完
    private volatile boolean taskProviderEnd = false;
    /**
     * Number of scan tasks handed out and total time spent fetching them, logged once the iterator
     * runs out.
     */
    private AtomicInteger readTaskNumber = new AtomicInteger(0);
    private AtomicLong readTaskCost = new AtomicLong(0);

    private final int concurrentThreadsNumber;

    private Block currentBlock = null;

    /**
     * Uses case-sensitive matching, a memory reporter that does no accounting, and onlyRows set to
     * false.
     */
    public BatchIcebergBlockReader(Column[] columns, RowExpression filerExpression,
                                   TableIdentifier tableIdentifier, Long version, Catalog polarsCatalog, int batchSize, int concurrentThreadsNumber) {
        this(columns, filerExpression, tableIdentifier, version, polarsCatalog, batchSize, concurrentThreadsNumber, true, new LakeReadMemoryReporter() {
            @Override
            public <T extends KnownSize> T handleMem(T data) {
                return null;
            }

            @Override
            public <T extends KnownSize> void releaseMem(T data) {
            }
        }, false);
    }


    /**
     * Same defaults as above, but with the caller's memory reporter.
     */
    public BatchIcebergBlockReader(Column[] columns, RowExpression filerExpression,
                                   TableIdentifier tableIdentifier, Long version, Catalog polarsCatalog, int batchSize, int concurrentThreadsNumber, LakeReadMemoryReporter memoryReporter) {
        this(columns, filerExpression, tableIdentifier, version, polarsCatalog, batchSize, concurrentThreadsNumber, true, memoryReporter, false);
    }

    public BatchIcebergBlockReader(Column[] columns, RowExpression filerExpression,
                                   TableIdentifier tableIdentifier, Long version, Catalog polarsCatalog, int batchSize,
                                   int concurrentThreadsNumber, boolean isCaseSensitive, LakeReadMemoryReporter memoryReporter, boolean onlyRows) {
        super(columns, filerExpression, tableIdentifier, version, polarsCatalog);
        // A version of 0 leaves the snapshot unset; any other value is passed as the snapshot id.
        this.polarsLakeReadConf = generateConf(version);

        // Projection built from the checked fields, so the scan reads the requested columns in
        // column order.
        this.expectedSchema = new Schema(this.nestedField);

        final PolarsLakeIcebergScanBuilder polarsLakeIcebergScanBuilder = new PolarsLakeIcebergScanBuilder(this.table, this.polarsLakeReadConf, this.expectedSchema, true);
        polarsLakeIcebergScanBuilder.pushFilter(filerExpression);
        this.polarsLakeIcebergScan = polarsLakeIcebergScanBuilder.build();
        // Holds the Iceberg expression the built scan reports for the pushed filter, or null when
        // it reports none.
        this.expressions = this.polarsLakeIcebergScan.filerExpressions().isPresent() ? this.polarsLakeIcebergScan.filerExpressions().get() : null;
        this.isCaseSensitive = isCaseSensitive;

        this.concurrentThreadsNumber = concurrentThreadsNumber;

        this.batchSize = batchSize;
        this.dataTypes = Arrays.stream(columns).map(c -> c.type.getDataType()).toArray(DataType[]::new);

        // The first argument is half the worker count, at least 1: 6 threads give 3, and 1 thread
        // gives 1 because 1 / 2 is 0.
        this.safeBlockPipeline = new SafeBlockPipeline(Math.max(concurrentThreadsNumber / 2, 1), "polars_lake_read_" + tableIdentifier.toString(),
                Optional.of(BlockMeta.create(Arrays.stream(columns).map(column -> new ColumnMeta(column.name, column.type)).toArray(ColumnMeta[]::new))));
        this.memoryReporter = memoryReporter;
        this.readContext = new ReadContext(onlyRows);
    }

    private PolarsLakeReadConf generateConf(long version) {
        PolarsLakeReadConf.PolarsLakeReadConfBuilder polarsLakeReadConfBuilder = PolarsLakeReadConf.newBuilder();
        if (version != 0L) {
            polarsLakeReadConfBuilder.setSnapshotId(version);
        }
        return polarsLakeReadConfBuilder.build();
    }

    @Override
    public boolean nextBlock(Context context) {
        // Loops until a block arrives, the pipeline reports its upstream empty, or the context
        // asks to stop; each poll passes 5 as its wait so the stop check runs again between
        // attempts.
        while (!safeBlockPipeline.upstreamEmpty() && !context.shouldStop()) {
            Supplier<Optional<Block>> block = safeBlockPipeline.tryGetBlock(Long.MAX_VALUE, 5);
            if (block.get().isPresent()) {
                // The previous block is released only now, since the caller may use it until it
                // asks for the next one.
                if (currentBlock != null) {
                    //为上一个block结束了生命周期
                    memoryReporter.releaseMem(currentBlock);
                }
                this.currentBlock = block.get().get();
                return true;
            }
        }
        // A producer failure takes precedence over a normal end and surfaces the worker's
        // exception as the cause.
        if (safeBlockPipeline.isProducerFailed()) {
            Optional<String> produceFailedMessage = safeBlockPipeline.getProduceFailedMessage();
            Optional<Throwable> produceFailedException = safeBlockPipeline.getProduceFailedException();
            if (produceFailedException.isPresent()) {
                throw new IllegalStateException(produceFailedMessage.orElse("No message"), produceFailedException.get());
            } else {
                throw new IllegalStateException(produceFailedMessage.orElse("No message"));
            }
        }
        //将数据置为null，帮助gc
        memoryReporter.releaseMem(currentBlock);
        currentBlock = null;
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Reads currentBlock when the supplier is invoked, so a supplier kept across nextBlock
        // calls sees the newer block.
        return () -> Optional.ofNullable(currentBlock);
    }

    @Override
    public void open(Context context) {
        // One pool thread per worker, so every ReadTaskEater submitted below can run at once.
        this.executorService = ExecutorManager.INSTANCE.applyFixed(context.getTask().getName() + "-lake-reader", this.concurrentThreadsNumber);
        closer.register(() -> Utils.closeExecutorService(this.executorService));
        long planStart = System.currentTimeMillis();
        // Scan planning happens in this call, and its elapsed time is logged after the workers
        // start.
        tasks = closer.register(this.polarsLakeIcebergScan.tasks());
        long planEnd = System.currentTimeMillis();
        taskIterator = closer.register(tasks.iterator());
        // The pipeline is opened and registered before any worker is submitted, so workers never
        // put into an unopened pipeline.
        safeBlockPipeline.open();
        closer.register(safeBlockPipeline);
        // Each worker's cancel action is registered on the context as a pre-close hook and with
        // closer, so the worker is interrupted whichever shuts down first; workers already done
        // are not cancelled.
        for (int i = 0; i < this.concurrentThreadsNumber; i++) {
            Future<?> submit = executorService.submit(new ReadTaskEater());
            Runnable runnable = () -> {
                if (!submit.isDone()) {
                    submit.cancel(true);
                }
            };
            context.registerPreClose(runnable);
            closer.register(runnable::run);
        }
        LOGGER.info("BatchIcebergBlockReader open success, table : [{}] concurrent number : {}, use executorService : {}, plan file task cost : {}ms", tableIdentifier.toString(),
                concurrentThreadsNumber, executorService.getClass().getSimpleName(), planEnd - planStart);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * synchronized because every worker shares taskIterator; once it is exhausted, taskProviderEnd
     * answers later calls without touching the iterator.
     */
    protected synchronized Optional<CombinedScanTask> tryGetOneReadTask() {
        if (taskProviderEnd) {
            return Optional.empty();
        }
        long start = System.currentTimeMillis();
        //同步
        if (taskIterator.hasNext()) {
            readTaskNumber.incrementAndGet();
            CombinedScanTask combinedScanTask = taskIterator.next();
            // The cost includes both hasNext and next, which may read metadata lazily.
            readTaskCost.addAndGet(System.currentTimeMillis() - start);
            return Optional.of(combinedScanTask);
        } else {
            this.taskProviderEnd = true;
            LOGGER.info("Read table : [{}] scan task complete, got {} scan tasks, cost {}ms", tableIdentifier.toString(), readTaskNumber.get(), readTaskCost.get());
            return Optional.empty();
        }
    }

    private class ReadTaskEater implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    // Lets cancel(true) from close or the context pre-close hook stop the worker
                    // between scan tasks.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    Optional<CombinedScanTask> combinedScanTask = tryGetOneReadTask();
                    if (!combinedScanTask.isPresent()) {
                        break;

                    }
                    // try-with-resources closes the per-task reader even when the loop breaks or
                    // throws.
                    try (BlockBasedDataReader blockBasedDataReader = new BlockBasedDataReader(table, combinedScanTask.get(), isCaseSensitive, batchSize, dataTypes, expectedSchema, readContext, memoryReporter)) {
                        while (blockBasedDataReader.next()) {
                            if (Thread.currentThread().isInterrupted()) {
                                // Only leaves this task; the interrupt flag stays set, so the
                                // outer loop then returns.
                                break;
                            }
                            //上游管道产生Terminate事件后，下游不会再继续消费数据，所以不需要生产数据
                            if (safeBlockPipeline.isConsumerTerminalState()) {
                                // Skipping instead of breaking still advances the reader to its
                                // end, and the outer loop still fetches later tasks.
                                continue;
                            }
                            Block block = blockBasedDataReader.get();
                            // Memory is recorded before the put; a failed put releases the same
                            // block so the accounting stays balanced.
                            memoryReporter.handleMem(block);
                            // Integer.MAX_VALUE milliseconds is about 24.8 days, so the put
                            // effectively waits until space frees up or the pipeline terminates.
                            boolean success = safeBlockPipeline.put(Optional.of(block), Integer.MAX_VALUE, TimeUnit.MILLISECONDS);
                            if (!success) {
                                memoryReporter.releaseMem(block);
                                LOGGER.error("Lake multi reader put block failed, pipeline is terminate : {}", safeBlockPipeline.isProduceTerminalState());
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
                safeBlockPipeline.failProducer("Lake multi reader got error", t);

            } finally {
                // Runs on every exit path, including the interrupt return, so the end count can
                // reach the worker total.
                noticeEaterEnd();
            }
        }
    }

    /**
     * synchronized so the last-worker check and finishProducer run together; with 4 workers only
     * the call that raises the count to 4 finishes the producer, and it is skipped if the pipeline
     * already reports a terminal producer state.
     */
    private synchronized void noticeEaterEnd() {
        int currentEndEater = completeScanTaskNumber.incrementAndGet();
        //只有最后一个读取线程结束时才结束生产者
        if (currentEndEater == concurrentThreadsNumber) {
            if (!safeBlockPipeline.isProduceTerminalState()) {
                this.safeBlockPipeline.finishProducer();
            }
        }
    }
}
