/*
 * Accepts batches of blocks for table writers, queues them, and drains the queue on a fixed pool
 * of worker tasks. Each worker appends every block to its registered writer and reports a result
 * to the connection's result processor. Callers open a table transaction with beginTableTxn, get a
 * writer id from openAppender, and submit data with append, which returns a process id at once.
 * They later commit or roll back either that writer or the whole transaction. start must run
 * first, because only it launches the workers that consume the queue; a shared retainedSize
 * counter holds the estimated memory of queued, unfinished tasks and is checked against
 * dataQueueMaxMemSize.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.lake.ConnectionStatusManager;
import com.lorbenex.polars.lake.base.result.PdlAppendBlockResult;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleAppenderOperationSchedule implements AppenderOperationSchedule {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleAppenderOperationSchedule.class);
    private final LakeWriterManager lakeWriterManager;
    private final TableTransactionManager transactionManager;
    private final ConnectionStatusManager connectionStatusManager;
    private final long dataQueueMaxMemSize;
    private final LakeMemoryContext lakeMemoryContext;
    private final int appenderTaskEaterSize;

    /**
     * Sum of getRetainedSize() over tasks accepted into the queue and not yet finished; append
     * adds a task's size after a successful enqueue, and the worker subtracts it once the task
     * ends, whether it succeeded, failed or found no writer.
     */
    private AtomicLong retainedSize = new AtomicLong(0L);

    private final Closer closer = Closer.create();
    private ExecutorService service;
    /**
     * Unbounded queue shared by append as producer and the AppendTaskEater workers as consumers;
     * its memory is limited through retainedSize rather than through a capacity.
     */
    private final BlockingQueue<BlockAppendTask> queue = new LinkedBlockingQueue<>();
    private final AppendResultProcessorManager appendResultProcessorManager;

    /**
     * 1024 * 960 = 983,040 cells, used when the shorter constructor is called.
     */
    public static final long DEFAULT_REPORT_CELL_NUMBER_INTERVAL = 1024 * 960;

    /**
     * A memory check runs once the cells written since the writer's last mark exceed this value;
     * the comparison is strict, so a gap of exactly this many cells does not trigger it.
     */
    public final long memoryReportCellNumberInterval;

    public SimpleAppenderOperationSchedule(LakeWriterManager lakeWriterManager, TableTransactionManager transactionManager,
                                           ConnectionStatusManager connectionStatusManager,
                                           AppendResultProcessorManager appendResultProcessorManager,
                                           int appenderTaskEaterSize, long dataQueueMaxMemSize,
                                           LakeMemoryContext lakeMemoryContext) {
        // Same as the full constructor with the default memory report interval.
        this(lakeWriterManager, transactionManager, connectionStatusManager, appendResultProcessorManager, appenderTaskEaterSize, dataQueueMaxMemSize, lakeMemoryContext, DEFAULT_REPORT_CELL_NUMBER_INTERVAL);
    }

    public SimpleAppenderOperationSchedule(LakeWriterManager lakeWriterManager, TableTransactionManager transactionManager,
                                           ConnectionStatusManager connectionStatusManager,
                                           AppendResultProcessorManager appendResultProcessorManager,
                                           int appenderTaskEaterSize, long dataQueueMaxMemSize,
                                           LakeMemoryContext lakeMemoryContext, long memoryReportCellNumberInterval) {
        this.lakeWriterManager = lakeWriterManager;
        this.transactionManager = transactionManager;
        this.connectionStatusManager = connectionStatusManager;
        this.appenderTaskEaterSize = appenderTaskEaterSize;
        this.dataQueueMaxMemSize = dataQueueMaxMemSize;
        this.lakeMemoryContext = lakeMemoryContext;
        this.appendResultProcessorManager = appendResultProcessorManager;
        this.memoryReportCellNumberInterval = memoryReportCellNumberInterval;
    }

    @Override
    public void start() {
        // The pool has as many threads as workers submitted below, so each worker holds one thread
        // for its whole life, mostly blocked in queue.take().
        this.service = ExecutorManager.INSTANCE.applyFixed("polars-append-task-eater", appenderTaskEaterSize);
        // close() runs this registered shutdown; workers leave their loop when their thread is
        // interrupted, either while waiting in take or between tasks.
        closer.register(() -> Utils.closeExecutorService(service));
        for (int i = 0; i < appenderTaskEaterSize; i++) {
            service.submit(new AppendTaskEater());
        }
        LOGGER.info("{} start success", getClass().getSimpleName());
    }

    @Override
    public String openAppender(String connectionId, String tableTxnId, TableIdentifier tableIdentifier, WriteInfo writeInfo, Map<String, String> properties) {
        // A connection that is not alive is rejected with IllegalArgumentException before any
        // transaction lookup.
        if (connectionStatusManager.connectionIsAlive(connectionId)) {
            Optional<TableTransaction> transaction = transactionManager.getTransaction(tableTxnId);
            Preconditions.checkArgument(transaction.isPresent(), "Can't find transaction : %s", tableTxnId);
            // 打开appender
            LakeBlockWriter lakeBlockWriter = transaction.get().getOrCreateBlockAppenderIfAbsent(writeInfo, lakeMemoryContext);
            // A writer already known under this id is only logged, not treated as an error;
            // registration below runs either way.
            Optional<LakeBlockWriter> appender = lakeWriterManager.getWriter(lakeBlockWriter.getWriterId());
            appender.ifPresent(value -> LOGGER.info("Appender has been register : " + value.getWriterId()));
            // Registering the writer under the connection is what lets queued tasks find it later
            // through getWriterDetailInfo.
            lakeWriterManager.registerAppender(connectionId, lakeBlockWriter);
            LOGGER.info("Open appender success, appender id : {}, connection id : {}, table info : {}", lakeBlockWriter.getWriterId(), connectionId, tableIdentifier.toString());
            return lakeBlockWriter.getWriterId();
        } else {
            throw new IllegalArgumentException("Can't find connection : " + connectionId);
        }
    }


    @Override
    public String append(String connectionId, String appenderId, List<Pair<Block, LakeWriteDataOpType>> data) {
        // A fresh random id names this submission; the caller matches the asynchronous results
        // reported to its connection by this id.
        String processId = UUID.randomUUID().toString();
        BlockAppendTask blockAppendTask = new BlockAppendTask(connectionId, appenderId, processId, data);
        // 防止oom现象
        if (retainedSize.get() + blockAppendTask.getRetainedSize() > dataQueueMaxMemSize) {
            // Example: with a 100 MB limit, 90 MB already queued and a 20 MB task, 90 + 20 = 110 >
            // 100, so the task is not queued, retainedSize stays unchanged and MEM_INSUFFICIENT is
            // reported at once; a total of exactly 100 MB is still accepted.
            acceptAppendResult(connectionId, new PdlAppendBlockResult(new PdlAppendBlockResult.AppendBlockResultInfo(false,
                    processId, new PdlAppendBlockResult.FailedInfo(PdlAppendBlockResult.FailedType.MEM_INSUFFICIENT,
                    String.format("Appender queue max mem size : %s, current mem size : %s, need append data size : %s",
                            dataQueueMaxMemSize, retainedSize.get(), blockAppendTask.getRetainedSize())))));
        } else {
            boolean add = queue.add(blockAppendTask);
            if (!add) {
                // 默认无界队列，应该不会出现此现象，但还是以防万一
                acceptAppendResult(connectionId, new PdlAppendBlockResult(
                        new PdlAppendBlockResult.AppendBlockResultInfo(false, processId,
                                new PdlAppendBlockResult.FailedInfo(PdlAppendBlockResult.FailedType.QUEUE_FULL,
                                        "Queue is full"))));
            } else {
                // The size is counted only for tasks that were actually queued; the worker
                // subtracts the same amount when it finishes the task.
                retainedSize.addAndGet(blockAppendTask.getRetainedSize());
                LOGGER.info("Block data has been put in queue. data info : [connectionId:{} processId:{} writerId:{} row size:{}]",
                        blockAppendTask.getConnectionId(),
                        blockAppendTask.getProcessId(),
                        blockAppendTask.getAppendId(), blockAppendTask.getDataRowSize());
            }
        }
        // The id is returned whether the task was queued or rejected; the outcome is visible only
        // through the reported results.
        return processId;
    }


    @Override
    public void commitAppender(String appenderId, String tag) {
        LOGGER.info("Prepare commit appender : " + appenderId);
        // Commits the writer's data under the tag and then releases its memory; the writer stays
        // registered with lakeWriterManager, and an unknown id throws IllegalArgumentException.
        Optional<LakeBlockWriter> appender = lakeWriterManager.getWriter(appenderId);
        if (appender.isPresent()) {
            appender.get().commit(tag);
            // appender 解绑
            lakeMemoryContext.releaseMemory(appender.get());
        } else {
            throw new IllegalArgumentException("Can't find appender, appender id : " + appenderId);
        }
    }

    @Override
    public String beginTableTxn(String connectionId, TableIdentifier tableIdentifier) {
        if (connectionStatusManager.connectionIsAlive(connectionId)) {
            // The new transaction is tied to the connection, and its id is the key that
            // openAppender and the commit and rollback calls look up.
            String res = transactionManager.createTxn(connectionId, tableIdentifier).transactionId();
            LOGGER.info("Begin table txn success, table txn id : {}, connection id : {}, table identify : {}", res, connectionId, tableIdentifier.toString());
            return res;
        }
        throw new IllegalArgumentException("Can't find alive connection : " + connectionId);
    }

    @Override
    public void commitTableTxn(String tableTxnId) {
        LOGGER.info("Prepare commit table txn : " + tableTxnId);
        Optional<TableTransaction> transaction = transactionManager.getTransaction(tableTxnId);
        Preconditions.checkArgument(transaction.isPresent(), "Can't find transaction : %s", tableTxnId);
        // Order matters: the transaction commits first, then its writer is unregistered with
        // releaseMemory as the callback, and the transaction is removed last with a no-op
        // callback; if commit throws, neither is removed.
        transaction.get().commit();
        transaction.get().getAppenderId().ifPresent(id -> lakeWriterManager.unregisterWriter(id, lakeMemoryContext::releaseMemory));
        // 解绑 transaction
        transactionManager.removeTransaction(tableTxnId, t -> {});

    }

    @Override
    public void rollbackTableTxn(String tableTxnId) {
        LOGGER.info("Prepare rollback table txn : " + tableTxnId);
        // The transaction is removed before anything else, so an unknown id fails the check and a
        // second rollback of the same id fails too.
        Optional<TableTransaction> transaction = transactionManager.removeTransaction(tableTxnId, t -> {});
        Preconditions.checkArgument(transaction.isPresent(), "Can't find transaction : %s", tableTxnId);
        Optional<LakeBlockWriter> blockAppender = transaction.get().getBlockAppender();
        // Any writer is unregistered, rolled back and has its memory released before the
        // transaction itself is rolled back.
        blockAppender.ifPresent(appender -> lakeWriterManager.unregisterWriter(appender.getWriterId(), (lakeBlockWriter -> {
            lakeBlockWriter.rollback();
            lakeMemoryContext.releaseMemory(lakeBlockWriter);
        })));
        transaction.get().rollback();
    }

    @Override
    public void rollbackAppender(String appenderId) {
        LOGGER.info("Prepare rollback appender : " + appenderId);
        // Rolls back and frees memory for one writer only; the writer stays registered and its
        // transaction is left in place.
        Optional<LakeBlockWriter> blockAppender = lakeWriterManager.getWriter(appenderId);
        if (!blockAppender.isPresent()) {
            throw new IllegalArgumentException("Can't find appender : " + appenderId);
        } else {
            blockAppender.get().rollback();
            // appender 解绑
            lakeMemoryContext.releaseMemory(blockAppender.get());
        }
    }

    @Override
    public long getRetainedSize() {
        return retainedSize.get();
    }

    @Override
    public void close() throws IOException {
        // Runs the executor shutdown registered in start; before start nothing has been
        // registered.
        closer.close();
    }


    /**
     * Worker loop run on each pool thread: take a task, look up its writer, append the blocks in
     * order with a result for each, then subtract the task's size from retainedSize.
     */
    private class AppendTaskEater implements Runnable {

        @Override
        public void run() {
            // The loop ends only on interrupt; any other Throwable escaping a task is logged by
            // the outer catch so the thread keeps serving the queue.
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                try {
                    BlockAppendTask blockAppendTask;
                    try {
                        // take blocks until a task arrives; on interruption the flag is restored
                        // and this worker exits.
                        blockAppendTask = queue.take();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        LOGGER.debug("Task Swallower finish");
                        break;
                    }
                    // The writer is looked up when the task is processed, so a writer unregistered
                    // after the task was queued leads to a failure result.
                    Optional<LakeWriterManager.LakeAppenderDetailInfo> writerDetailInfoPresent = lakeWriterManager.getWriterDetailInfo(blockAppendTask.getAppendId());
                    if (writerDetailInfoPresent.isPresent()) {
                        try {
                            LakeWriterManager.LakeAppenderDetailInfo writerDetailInfo = writerDetailInfoPresent.get();
                            LOGGER.info("Block data start append. process id : [processId:{}]", blockAppendTask.getProcessId());
                            List<Pair<Block, LakeWriteDataOpType>> data = blockAppendTask.getData();
                            // A result is reported for each block in the task until one fails,
                            // and all of them carry the same processId.
                            for (Pair<Block, LakeWriteDataOpType> e : data) {
                                writerDetailInfo.getLakeBlockWriter().append(e.getKey(), e.getValue());
                                // Example with the default interval of 983,040: with 1,000,000
                                // cells written and a mark of 0, the gap exceeds the interval and
                                // memory is checked; after a successful check
                                // markWriterCellsNumber moves the mark, so the next check waits
                                // for another interval of cells.
                                if (writerDetailInfo.getCurrentWriteCellsNumber() - writerDetailInfo.getMarkWriterCellsNumber() > memoryReportCellNumberInterval) {
                                    // 检查内存情况
                                    boolean memoryAvailable = lakeMemoryContext.reportAndCheckMemory(writerDetailInfo.getLakeBlockWriter());
                                    if (!memoryAvailable) {
                                        LOGGER.warn("Writer memory is not enough, block data append failed. process id : [processId:{}]", blockAppendTask.getProcessId());
                                        // The writer is rolled back; because memory release and
                                        // the WRITER_MEM_INSUFFICIENT report sit in finally, both
                                        // happen even if rollback throws.
                                        try {
                                            writerDetailInfo.getLakeBlockWriter().rollback();
                                        } catch (Throwable t) {
                                            LOGGER.error("Writer memory insufficient, then rollback appender failed, appender id : " +
                                                    writerDetailInfo.getLakeBlockWriter().getWriterId(), t);
                                        } finally {
                                            lakeMemoryContext.releaseMemory(writerDetailInfo.getLakeBlockWriter());
                                            acceptFailedAppendResult(blockAppendTask.getConnectionId(),
                                                    blockAppendTask.getProcessId(),
                                                    PdlAppendBlockResult.FailedType.WRITER_MEM_INSUFFICIENT, "Writer memory insufficient.");
                                        }
                                        // The block that triggered the check gets only the failure
                                        // result, not a success; blocks earlier in the task keep
                                        // the successes already reported.
                                        break;
                                    } else {
                                        acceptAppendResult(blockAppendTask.getConnectionId(), new PdlAppendBlockResult(
                                                new PdlAppendBlockResult.AppendBlockResultInfo(true, blockAppendTask.getProcessId(), null)));
                                        LOGGER.info("Block data append success. process id : [processId:{}]", blockAppendTask.getProcessId());
                                        writerDetailInfo.markWriterCellsNumber();
                                    }
                                } else {
                                    // Below the interval no memory check is made and the block is
                                    // reported as a success right after its append.
                                    acceptAppendResult(blockAppendTask.getConnectionId(), new PdlAppendBlockResult(
                                            new PdlAppendBlockResult.AppendBlockResultInfo(true, blockAppendTask.getProcessId(), null)));
                                    LOGGER.info("Block data append success. process id : [processId:{}]", blockAppendTask.getProcessId());
                                }
                            }
                        } catch (Throwable e) {
                            // Any Throwable from an append or from reporting ends the task with
                            // one EXCEPTION result carrying the printed throwable; successes
                            // already reported for earlier blocks stand.
                            LOGGER.error(e.getMessage(), e);
                            acceptFailedAppendResult(blockAppendTask.getConnectionId(),
                                    blockAppendTask.getProcessId(), PdlAppendBlockResult.FailedType.EXCEPTION, Utils.printThrowable(e));
                        } finally {
                            // The finally clause removes the task's size from retainedSize however
                            // the block loop ends.
                            retainedSize.addAndGet(-blockAppendTask.getRetainedSize());
                        }

                    } else {
                        // The size is subtracted before reporting, so a failure while reporting
                        // still leaves the counter correct.
                        retainedSize.addAndGet(-blockAppendTask.getRetainedSize());
                        acceptFailedAppendResult(blockAppendTask.getConnectionId(),
                                blockAppendTask.getProcessId(), PdlAppendBlockResult.FailedType.EXCEPTION,
                                Utils.printThrowable(new IllegalArgumentException("Don't have appender : " + blockAppendTask.getAppendId())));
                    }
                } catch (Throwable t) {
                    // Catching here keeps the worker alive when reporting a failure itself throws,
                    // for example when the connection has no result processor.
                    LOGGER.error("Appender task eater get exception, don't exit", t);
                }
            }
        }

    }

    /**
     * Sends a result to the processor registered for the connection; with none registered,
     * checkArgument throws, which reaches the caller of append or is logged by the worker's outer
     * catch.
     */
    private void acceptAppendResult(String connectionId, PdlAppendBlockResult result) {
        Optional<AppendResultProcessor> appendResultProcessor = appendResultProcessorManager.getAppendResultProcessor(connectionId);
        Preconditions.checkArgument(appendResultProcessor.isPresent(), "Can't find append result consumer, connection id : %s, result info : %s", connectionId, result.toString());
        appendResultProcessor.get().reportResult(result);
    }

    /**
     * Builds a failed result with the given type and message and sends it the same way.
     */
    private void acceptFailedAppendResult(String connectionId, String processId,
                                          PdlAppendBlockResult.FailedType type, String failedInfo) {
        acceptAppendResult(connectionId, new PdlAppendBlockResult(
                new PdlAppendBlockResult.AppendBlockResultInfo(false, processId,
                        new PdlAppendBlockResult.FailedInfo(type, failedInfo))));
    }


}
