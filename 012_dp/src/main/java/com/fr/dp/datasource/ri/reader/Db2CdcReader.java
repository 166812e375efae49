/*
 * Reads DB2 CDC change tables for a set of source tables on its own polling thread and passes
 * every change as an EventRecord to the inherited record handler. Each pass checks capture state,
 * runs the DDL checks before and after the table reads, and reads every table up to the database's
 * current maximum LSN. It then records the table with the largest start LSN in the metric. A pass
 * that reads nothing is followed by a one-second sleep, and the loop ends when isRunning turns
 * false or when an exception reaches handleReaderError.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.checker.Db2CdcCaptureChecker;
import com.fr.dp.datasource.ri.reader.info.Db2CdcTableInfo;
import com.fr.dp.datasource.ri.reader.table.Db2CdcDDLCheck;
import com.fr.dp.datasource.ri.reader.table.Db2CdcTableReader;
import com.fr.dp.datasource.ri.reader.table.impl.Db2CdcTableReaderImpl;
import com.fr.dp.datasource.ri.reader.table.impl.ddl.Db2ColumnCheck;
import com.fr.dp.datasource.ri.reader.table.impl.ddl.Db2TableDropCheck;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.integration.datasource.rdbms.db2.Db2ErrorCode;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;
import com.fr.dp.util.I18nUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class Db2CdcReader extends AbstractReaderWithMonitor {

    private static final String NAME = "Db2CdcReader";

    public static final String LOOP_READ_CDC_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_Db2_Loop_Read_Cdc_Step_Name");
    /**
     * 任务ID
     */
    private final String taskId;

    private final LoopStepMetric metric;

    private final List<Db2CdcTableReader> tableReaders;

    private Thread thread;

    private final Db2CdcCaptureChecker captureChecker;

    private final String dbName;

    private final List<Db2CdcDDLCheck> db2CdcDDLChecks = new ArrayList<>();

    public Db2CdcReader(String taskId,
                        RealtimeLogAdapter logAdapter,
                        RealtimeRecordHandler realtimeRecordHandler,
                        String dbName,
                        RdbmsDatasource datasource,
                        List<Db2CdcTableInfo> tableInfos,
                        LoopStepMetric metric,
                        long metricFlushIntervalMS) {
        super(NAME, logAdapter, realtimeRecordHandler, new ScheduleLogBasedMonitor(
                String.format("Db2CdcRealTimeReaderMonitor-%s", taskId), dbName, logAdapter, metric, metricFlushIntervalMS));
        this.taskId = taskId;
        this.dbName = dbName;
        this.metric = metric;
        // One table reader per table info, all sharing the same metric and the dialect for dbName.
        this.tableReaders = tableInfos.stream()
                .map(tableInfo -> new Db2CdcTableReaderImpl(tableInfo, this.metric, datasource.getDialect(dbName), dbName))
                .collect(Collectors.toList());
        this.captureChecker = new Db2CdcCaptureChecker(dbName, this.logAdapter);
        // The drop check runs before the column check on every pass, and it is given this reader
        // as well as the table list.
        db2CdcDDLChecks.add(new Db2TableDropCheck(dbName, tableInfos.stream().map(Db2CdcTableInfo::getDbTable).collect(Collectors.toList()), this));
        db2CdcDDLChecks.add(new Db2ColumnCheck(dbName, tableInfos));
    }

    @Override
    protected void doStart() {
        // doStart returns at once; the reading happens on a thread named after the task, which
        // doStop interrupts.
        thread = new Thread(this::startReadCdc,"Db2CdcReader-" + taskId);
        thread.start();
    }

    private void startReadCdc() {
        metric.start(LOOP_READ_CDC_STEP_NAME);
        try {
            while (isRunning()) {
                metric.newLoop();
                captureChecker.check();
                db2CdcDDLChecks.forEach(Db2CdcDDLCheck::checkDDL);
                db2CdcDDLChecks.forEach(check -> check.beforeReaderApplyDDL(this::doQueueRecord));
                // Fetched once per pass, so every table in this pass reads up to the same upper
                // bound even if new changes arrive mid-pass.
                Db2Lsn maxLsn = Db2CdcQueryUtils.getMaxLsn(dbName);
                // Adds up the records read across all tables; SQLException is rethrown unchecked
                // because the lambda cannot throw a checked exception.
                int readCount = tableReaders.stream().mapToInt(it -> {
                    try {
                        return it.read(maxLsn, this::doQueueRecord);
                    } catch (SQLException e) {
                        throw FineDPException.asException(Db2ErrorCode.READ_CDC_TABLE_ERROR, e);
                    }
                }).sum();
                db2CdcDDLChecks.forEach(check -> check.afterReaderApplyDDL(this::doQueueRecord));
                // Picks the reader whose start LSN is largest, i.e. the one furthest ahead; with
                // no readers left nothing is recorded.
                Optional<Db2CdcTableReader> readerOptional = tableReaders.stream().max(Comparator.comparing(Db2CdcTableReader::getStartLsn));
                if (readerOptional.isPresent()) {
                    final Db2CdcTableReader db2CdcTableReader = readerOptional.get();
                    metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_Db2_Metric_Cdc_Table"), db2CdcTableReader.getCdcTableName());
                    metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_Db2_Metric_Cdc_Lsn"), db2CdcTableReader.getStartLsn().toString());
                }
                // Backs off only when idle, so passes that find changes run back to back.
                if (readCount == 0) {
                    TimeUnit.SECONDS.sleep(1);
                }
            }
        } catch (Exception e) {
            // Every failure ends the loop here, including the InterruptedException thrown from
            // sleep when doStop interrupts the thread, and a wrapped FineDPException from a read
            // or enqueue.
            handleReaderError(e);
        }
    }

    private void doQueueRecord(EventRecord record) {
        try {
            // handleRecord can throw InterruptedException; it is rethrown unchecked so this method
            // can serve as a record callback for readers and checks, and it ends the loop.
            handleRecord(record);
        } catch (InterruptedException e) {
            throw FineDPException.asException(Db2ErrorCode.ENQUEUE_RECORD_ERROR, e);
        }
    }

    public void removeTable(DBTable dbTable) {
        // Matches readers by DBTable equality, then lets each DDL check drop the table as well, so
        // it is neither read nor checked on later passes.
        tableReaders.removeIf(reader -> reader.getDBTable().equals(dbTable));
        db2CdcDDLChecks.forEach(check -> check.removeTable(dbTable));
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.DB2_CDC;
    }

    @Override
    protected void doStop() {
        thread.interrupt();
    }
}
