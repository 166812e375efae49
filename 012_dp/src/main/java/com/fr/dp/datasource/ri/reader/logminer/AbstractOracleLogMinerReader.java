/*
 * Streams Oracle redo changes through LogMiner into the pipeline as event records, using one
 * dedicated loop thread. doStart refreshes the connection, prepares the processing strategy, and
 * sets the first SCN window. It then reads the start timestamp and launches the thread. Each loop
 * runs the processing step, which lets the resolver feed redo logs into the EventRecordDispatcher;
 * then it advances the window, refreshes the connection if needed and pauses. On each committed
 * transaction the dispatcher calls commitConsumer, which turns logs into records for handleRecord;
 * DDL arrives separately through enqueueDdl. doStop waits for the thread, interrupts it if needed,
 * then closes the connection and the dispatcher.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.connection.OracleConnectionRefresh;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerConstants;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.handler.DmlEntryToRecordHandler;
import com.fr.dp.datasource.ri.reader.logminer.handler.LogMinerAllNullUpdateHandler;
import com.fr.dp.datasource.ri.reader.logminer.handler.LogMinerMismatchHandler;
import com.fr.dp.datasource.ri.reader.logminer.handler.LogMinerProcessingHandler;
import com.fr.dp.datasource.ri.reader.logminer.handler.OracleLogMinerGapHandler;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.datasource.ri.reader.logminer.point.LogMinerPoint;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerProcessing;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerProcessingFactory;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerResolver;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerResolverFactory;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerProcessingType;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactory;
import com.fr.dp.datasource.ri.reader.logminer.time.OracleLogMinerPause;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.integration.transaction.EventRecordDispatcher;
import com.fr.dp.integration.transaction.RealtimeTransaction;
import com.fr.dp.integration.transaction.RealtimeTransactionImpl;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.ResultSet;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractOracleLogMinerReader extends AbstractReaderWithMonitor {

    private final String taskId;

    /**
     * Width of each mining window in SCNs: starts at 10000, grows by 5000 per empty round (capped
     * at 50000) while the database is ahead, and drops back to 10000 once a round returns data.
     */
    private final AtomicInteger scnBatchSize = new AtomicInteger(10000);

    /**
     * Written by the thread that calls doStart and read by stopMinerThread, hence volatile.
     */
    private volatile Thread minerThread;

    /**
     * Counted down exactly once, in the miner thread's finally block, so stopMinerThread can wait
     * for the loop to exit.
     */
    private final CountDownLatch minerThreadCountDownLatch = new CountDownLatch(1);

    protected LogMinerOracleReaderContext logMinerReaderContext;

    private final OracleLogMinerPause oracleLogMinerPause;

    private final LogMinerMismatchHandler logMinerMismatchHandler;

    private final LogMinerAllNullUpdateHandler logMinerAllNullUpdateHandler;

    /**
     * Temporarily swapped for a throwaway instance during doStart; restored before the miner
     * thread starts.
     */
    protected LoopStepMetric metric;

    protected final LogMinerRuntimeContext runtimeContext;

    protected final LogMinerSqlFactory logMinerSqlFactory;

    private final OracleLogMinerGapHandler gapHandler;

    private final DmlEntryToRecordHandler dmlEntryToRecordHandler;

    protected final LogMinerProcessing logMinerProcessing;

    protected final LogMinerResolver logMinerResolver;

    /**
     * Collects redo logs per transaction and hands each committed transaction to commitConsumer.
     */
    private final EventRecordDispatcher<LogMinerPoint, LogMinerRedoLog> eventRecordDispatcher;

    private LogMinerProcessingHandler logMinerProcessingHandler;

    /**
     * The dispatcher must exist before the DML handler and the resolver are built, because both
     * receive it. The resolver must exist before it is attached to the processing strategy and to
     * the processing handler.
     */
    public AbstractOracleLogMinerReader(String name, RealtimeLogAdapter logAdapter,
                                        RealtimeRecordHandler realtimeRecordHandler,
                                        LogMinerOracleReaderContext logMinerReaderContext, LoopStepMetric metric, long metricFlushIntervalMS,
                                        LogMinerSqlFactory logMinerSqlFactory,
                                        LogMinerResolverType resolverType, LogMinerProcessingType processingType) {
        super(name, logAdapter, realtimeRecordHandler, new ScheduleLogBasedMonitor(
                String.format("Pipeline-OracleLogMinerRealtimeReaderMonitor--%s", logMinerReaderContext.getTaskId()),
                logMinerReaderContext.getConnectionName(), logAdapter, metric, metricFlushIntervalMS));
        this.logMinerReaderContext = logMinerReaderContext;
        this.metric = metric;
        this.taskId = logMinerReaderContext.getTaskId();
        this.oracleLogMinerPause = new OracleLogMinerPause();
        this.logMinerMismatchHandler = new LogMinerMismatchHandler(logMinerReaderContext, logAdapter);
        this.logMinerAllNullUpdateHandler = new LogMinerAllNullUpdateHandler(logMinerReaderContext, logAdapter);
        this.runtimeContext = new LogMinerRuntimeContext(this::isRunning,
                new OracleConnectionRefresh(metric, logMinerReaderContext.getConnectionName(),
                        logMinerReaderContext.getCdbInfo().getRight()));
        this.logMinerSqlFactory = logMinerSqlFactory;
        this.gapHandler = new OracleLogMinerGapHandler(logAdapter, metric, logMinerSqlFactory,
                logMinerReaderContext.getOracleDdlProcessor(),
                logMinerReaderContext.getCdbInfo());
        // The first window starts at the SCN configured in the reader context.
        this.runtimeContext.setStartScn(Scn.valueOf(logMinerReaderContext.getScn()));

        this.eventRecordDispatcher = new EventRecordDispatcher<LogMinerPoint, LogMinerRedoLog>(this::commitConsumer) {
            @Override
            public RealtimeTransaction<LogMinerPoint, LogMinerRedoLog> newRealtimeTransaction(String transactionId, LogMinerPoint transactionStartPoint) {
                return new RealtimeTransactionImpl<LogMinerPoint, LogMinerRedoLog>(transactionId, transactionStartPoint);
            }
        };

        this.dmlEntryToRecordHandler = new DmlEntryToRecordHandler(logMinerReaderContext, eventRecordDispatcher, metric);
        this.logMinerProcessing = LogMinerProcessingFactory.createLogMinerProcessing(
                processingType, logMinerReaderContext, logMinerSqlFactory, metric);

        this.logMinerResolver = LogMinerResolverFactory.createLogMinerResolver(resolverType,
                logMinerReaderContext, metric, logAdapter, this::enqueueDdl, this.eventRecordDispatcher);
        this.logMinerProcessing.setLogMinerResolver(logMinerResolver);

        this.logMinerProcessingHandler = new LogMinerProcessingHandler(
                logMinerProcessing, logMinerSqlFactory, logMinerResolver, metric, logMinerReaderContext);

    }

    /**
     * Parses each redo log of a committed transaction, skipping entries whose getRsIdSsnRowId was
     * already seen, and stops early once the reader is no longer running. Example: logs A, B, A2,
     * where A2 has A's id. A and B are parsed; A2 is skipped, but because it is last, its table is
     * still cleared from the mismatch handler.
     */
    private void commitConsumer(RealtimeTransaction<LogMinerPoint, LogMinerRedoLog> realtimeTransaction) {

        Iterator<LogMinerRedoLog> iterator = realtimeTransaction.getRecords();
        Set<String> ids = new HashSet<>();
        while (iterator.hasNext() && isRunning()) {
            LogMinerRedoLog stashedLog = iterator.next();
            // Evaluated after next(), so it is true only for the final element.
            boolean isLastOne = !iterator.hasNext();
            if (ids.add(stashedLog.getRsIdSsnRowId())) {
                parseSingleRedoLog(stashedLog, isLastOne);
            } else if (isLastOne) {
                logMinerMismatchHandler.removeDBTable(
                        DBTable.ofSchemaTable(stashedLog.getSegOwner(), stashedLog.getTableName()));
            }
        }
    }

    /**
     * Redo logs whose status is "2" go to the mismatch handler; all others are parsed into
     * records. The table's mismatch state is cleared after the transaction's last log. Any failure
     * is logged with the log's content and rethrown to the dispatcher's caller.
     */
    private void parseSingleRedoLog(LogMinerRedoLog stashedLog, boolean isLastOneInTransaction) {
        try {
            String status = stashedLog.getStatus();
            DBTable dbTable = DBTable.ofSchemaTable(stashedLog.getSegOwner(), stashedLog.getTableName());
            if (StringUtils.equals("2", status)) {
                logMinerMismatchHandler.handle(dbTable, stashedLog);
            } else {
                parseAndEnqueueRecord(stashedLog);
            }
            if (isLastOneInTransaction) {
                logMinerMismatchHandler.removeDBTable(dbTable);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("parse redo log error, redoLog:[%s]", stashedLog), e);
            ExceptionUtils.rethrow(e);
        }

    }

    /**
     * The cast assumes the DML parser returns a DataEventRecord; the all-null update handler sees
     * it before it is passed on.
     */
    private void parseAndEnqueueRecord(LogMinerRedoLog stashedLog) throws InterruptedException {
        EventRecord eventRecord = dmlEntryToRecordHandler.parseLogToEvent(stashedLog);
        logMinerAllNullUpdateHandler.handler(stashedLog, (DataEventRecord) eventRecord);
        handleRecord(eventRecord);
    }

    /**
     * Callback given to the resolver for DDL records. The callback cannot declare
     * InterruptedException, so it is rethrown through ExceptionUtils.
     */
    private void enqueueDdl(EventRecord eventRecord) {
        try {
            handleRecord(eventRecord);
        } catch (InterruptedException e) {
            ExceptionUtils.rethrow(e);
        }
    }

    @Override
    protected void doStart() {

        // While preparing, snapshots recorded by this class (such as the max SCN in
        // calculateNextEndScn) go to a fresh metric. The original metric is restored before the
        // loop starts.
        LoopStepMetric originMetric = metric;
        metric = new LoopStepMetric();
        logAdapter.infoTaskSourcePrepare(LogMinerConstants.LOGMINER_LOOP_STEP_NAME,
                I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_Scn_Start",
                        new String[]{runtimeContext.getStartScn().toString()}));
        runtimeContext.refreshConnection();
        logMinerProcessing.beforeStart(runtimeContext);

        initBeforeStart();

        // The first end SCN is start plus the batch size, capped at the database's current SCN. It
        // must be set before initLastProcessedTimestamp, which mines exactly this window.
        runtimeContext.setEndScn(calculateNextEndScn(runtimeContext.getStartScn()));

        initLastProcessedTimestamp();
        metric = originMetric;
        startMinerThread();

    }

    /**
     * Hook for subclasses, run after the processing strategy's beforeStart and before the first
     * window is computed.
     */
    protected void initBeforeStart() {

    }

    /**
     * Opens a mining session over the first window and stores the first returned row's timestamp
     * as the last processed timestamp. Failures are only logged, so startup continues without a
     * timestamp. If the session cannot be started, the method returns before the finally block
     * that ends it.
     */
    protected void initLastProcessedTimestamp() {
        LogMinerRedoLog redoLog = null;
        try {
            LogMinerUtils.executeSql(runtimeContext.getConnection(),
                    logMinerSqlFactory.getStartLogMinerByScnSql(runtimeContext.getStartScn(),
                            runtimeContext.getEndScn()));
        } catch (Exception e) {

            DPLogger.getLogger().error("start logMiner error." , e);
            return;
        }

        try (Statement statement = runtimeContext.getConnection().createStatement()) {

            // Only the first row is read.
            statement.setFetchSize(128);
            String queryLogMinerContentsSql = LogMinerUtils.getTimestampFromScn(logMinerReaderContext.getCdbInfo());
            try (ResultSet resultSet = statement.executeQuery(queryLogMinerContentsSql);) {
                if (resultSet.next()) {
                    redoLog = new LogMinerRedoLog(resultSet);
                    runtimeContext.setLastProcessedTimestamp(redoLog.getTimestamp());
                } else {
                    DPLogger.getLogger().info(String.format("get no data when init last process timestamp by scn[%s]",
                            runtimeContext.getStartScn().toString()));
                }
            }

        } catch (Exception e) {
            if (redoLog != null) {
                DPLogger.getLogger().error(String.format("init timestamp error,redoLog:[%s]", redoLog), e);
            } else {
                DPLogger.getLogger().error("init timestamp error,redoLog is null", e);
            }
        } finally {
            // Ends the session even if the query failed, so the miner thread starts with no open
            // session.
            LogMinerUtils.endMiningSession(runtimeContext.getConnection());
        }

    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.LOGMINER;
    }

    private void startMinerThread() {
        metric.start(LogMinerConstants.LOGMINER_LOOP_STEP_NAME);
        // Each iteration runs one mining round and then always prepares the next window, even when
        // the processing exception was handled by an override.
        minerThread = new Thread(() -> {
            try {
                LogMinerProcessing runningProcessing = logMinerProcessing;
                while (isRunning()) {
                    metric.newLoop();

                    // The handler may swap the strategy; the returned one is kept for the next
                    // iteration.
                    runningProcessing = logMinerProcessingHandler.getLogMinerProcessing(
                            runtimeContext, runningProcessing);
                    try {

                        runningProcessing.execute(runtimeContext);
                    } catch (Exception e) {
                        // By default this rethrows, which ends the loop through the outer catch
                        // and handleReaderError.
                        handleProcessingException(e);
                    }
                    metric.startSub(LogMinerConstants.PREPARE_NEXT_LOOP_STEP_NAME);
                    postEndExecute();
                    runtimeContext.refreshConnectionIfNeeded();
                    oracleLogMinerPause.pauseBetweenMiningSessions();
                    metric.finish(LogMinerConstants.PREPARE_NEXT_LOOP_STEP_NAME);

                }
            } catch (Throwable e) {
                // A socket read interrupted while the reader is stopping is treated as the
                // interrupt sent by stopMinerThread, so the thread exits quietly. Any other error
                // is reported.
                if (e instanceof SQLRecoverableException
                        && StringUtils.contains(e.getMessage(), "Socket read interrupted") && !isRunning()) {
                    if (DPLogger.getLogger().isDebugEnabled()) {
                        DPLogger.getLogger().debug("AbstractOracleLogMinerReader Socket read interrupted and isRunning is false");
                    }
                    return;
                }
                handleReaderError(e);
            } finally {
                minerThreadCountDownLatch.countDown();
            }
        }, "Pipeline-OracleLogMinerReader-" + taskId);
        minerThread.start();
    }

    /**
     * Hook; subclasses can override it to keep the loop running after a failed round.
     */
    protected void handleProcessingException(Exception e) {
        ExceptionUtils.rethrow(e);
    }

    private void postEndExecute() {
        try {
            calculateNextScn();
        } catch (FineDPException e) {
            handleCalculateNextScnException(e);
        }
    }

    /**
     * Hook; by default a failure to advance the window ends the loop.
     */
    protected void handleCalculateNextScnException(FineDPException e) {
        throw e;
    }


    /**
     * The next start is the resolver's last processed SCN. If that is null or equal to the current
     * start, the round counts as empty and the start is unchanged. Example: window [100, 10100]
     * with last processed 5000 gives a next start of 5000, resets the no-data count and sets the
     * batch back to 10000.
     */
    protected Scn calculateStartScn() {
        Scn startScn = runtimeContext.getStartScn();
        Scn endScn = runtimeContext.getEndScn();
        Scn lastProcessedScn = logMinerResolver.getLassProcessedScn();
        if (lastProcessedScn == null || startScn.equals(lastProcessedScn)) {

            //说明这一轮没有数据
            runtimeContext.incrementNoDataMiningCount();
            DPLogger.getLogger().info(String.format("scn[%s, %s] has no data", startScn.toString(), endScn.toString()));
        } else {
            runtimeContext.resetNoDataMiningCount();
            //修改批次值
            scnBatchSize.set(10000);

        }
        return lastProcessedScn == null ? startScn : lastProcessedScn;
    }

    /**
     * Window bookkeeping is timed as its own sub-step of the loop metric.
     */
    void calculateNextScn() {
        metric.startSub(LogMinerConstants.CALCULATE_NEXT_SCN_STEP_NAME);
        Scn startScn = calculateStartScn();
        runtimeContext.setStartScn(startScn);
        runtimeContext.setEndScn(calculateNextEndScn(startScn));
        metric.finish(LogMinerConstants.CALCULATE_NEXT_SCN_STEP_NAME);
    }

    /**
     * Example: start 5000 with batch 10000 gives 15000; if the database's current SCN is 12000,
     * the end becomes 12000. An SCN returned by the gap handler is used as is, without the cap. A
     * null current SCN fails with a NullPointerException.
     */
    private Scn calculateNextEndScn(Scn startScn) {
        Scn nextEndScn = startScn.add(Scn.valueOf(scnBatchSize.get()));
        Scn endMaxScn = LogMinerUtils.getCurrentScn(runtimeContext.getConnection());
        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_LogMiner_Metric_Max_Scn"),
                Objects.requireNonNull(endMaxScn).toString());

        // Adjusts the pause from this window before the gap check.
        updateSleepTime(endMaxScn, nextEndScn);

        if (hasGapAndFlushScnBatchSize(endMaxScn, nextEndScn)) {
            Optional<Scn> smallestScnAfterGap = getSmallestScnAfterGap(endMaxScn);
            if (smallestScnAfterGap.isPresent()) {
                return smallestScnAfterGap.get();
            }
        }

        if (nextEndScn.compareTo(endMaxScn) > 0) {
            nextEndScn = endMaxScn;
        }
        return nextEndScn;
    }

    /**
     * If the database is ahead of the window, changeSleepTime(false) is called. If the window
     * overshoots the database, changeSleepTime(true) is called after empty rounds, and
     * resetSleepTime otherwise. When both SCNs are equal, the pause is unchanged.
     */
    private void updateSleepTime(Scn endMaxScn, Scn nextEndScn) {
        if (endMaxScn.compareTo(nextEndScn) > 0) {
            oracleLogMinerPause.changeSleepTime(false);
        } else if (nextEndScn.compareTo(endMaxScn) > 0) {
            if (!runtimeContext.noDataMiningCountIsZero()) {
                oracleLogMinerPause.changeSleepTime(true);
            } else {
                oracleLogMinerPause.resetSleepTime();
            }
        }
    }

    /**
     * Only acts after at least one empty round. The batch grows for the next round (10000, 15000,
     * … 50000) while the database is beyond the window. A gap is reported only when the
     * empty-round count is over its limit and the window end is still below the database SCN.
     */
    private boolean hasGapAndFlushScnBatchSize(Scn endMaxScn, Scn nextEndScn) {
        if (!runtimeContext.noDataMiningCountIsZero()) {

            if (endMaxScn.gt(nextEndScn)) {
                scnBatchSize.set(Math.min(scnBatchSize.get() + 5000, 50000));
            }

            return runtimeContext.noDataMiningCountOutOfLimit() && nextEndScn.compareTo(endMaxScn) < 0;
        }

        return false;

    }

    /**
     * Runs the subclass hook and the gap handler, and always ends the mining session afterwards.
     * An empty result makes the caller fall back to the capped window end.
     */
    Optional<Scn> getSmallestScnAfterGap(Scn currentDatabaseScn) {
        try {
            beforeGapHandlerExecute(currentDatabaseScn);
            return gapHandler.handler(runtimeContext, currentDatabaseScn);

        } finally {
            LogMinerUtils.endMiningSession(runtimeContext.getConnection());
        }
    }

    protected void beforeGapHandlerExecute(Scn currentDatabaseScn) {
        //子类Hook
    }

    /**
     * The thread is stopped first so it no longer uses the connection or dispatcher when they are
     * closed.
     */
    @Override
    protected void doStop() {

        stopMinerThread();
        runtimeContext.closeLogMinerConnection();
        eventRecordDispatcher.close();
    }

    /**
     * Gives the loop up to 5 seconds to notice isRunning is false, interrupts the thread if it is
     * still alive, then waits up to 5 more seconds. An interrupt of the calling thread during
     * either wait is swallowed.
     */
    private void stopMinerThread() {

        try {
            minerThreadCountDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }

        try {
            if (minerThread != null && minerThread.isAlive()) {
                minerThread.interrupt();
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }

        try {
            minerThreadCountDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }

    }
}
