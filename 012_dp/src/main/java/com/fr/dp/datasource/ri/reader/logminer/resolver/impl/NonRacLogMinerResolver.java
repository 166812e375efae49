/*
 * Turns each LogMiner redo row into transaction events. For every row it records the row's time in
 * the metric and runtime context and remembers its SCN. Commit and rollback rows close the
 * transaction in the dispatcher. Insert, update, delete and DDL rows on target tables are first
 * joined with any earlier SQL fragments of the same statement, then either dispatched under their
 * xid or parsed into schema-change records for the DDL consumer. The fragment buffer lives across
 * calls. The protected hooks do nothing here, so a subclass can filter rows by overriding them.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver.impl;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.OracleReaderContext;
import com.fr.dp.datasource.ri.reader.ddl.DdlResult;
import com.fr.dp.datasource.ri.reader.ddl.OracleDdlProcessor;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerEventType;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.datasource.ri.reader.logminer.point.LogMinerPoint;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerResolver;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.integration.transaction.EventRecordDispatcher;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.TimeUtil;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * NonRac模式下的LogMiner日志处理器。
 *
 */

public class NonRacLogMinerResolver implements LogMinerResolver {
    /**
     * SCN of the most recent row passed to resolver, including rows later filtered, buffered or
     * skipped; null until the first row arrives.
     */
    private Scn lastProcessedScn;

    private final EventRecordDispatcher eventRecordDispatcher;
    private final OracleDdlProcessor oracleDdlProcessor;
    /**
     * 保存未处理完的SQL内容。
     */
    private final Map<String, LogMinerRedoLog> unfinishedRedo = new HashMap<>();
    /**
     * Receives every schema-change record parsed from a DDL row, in the order the parser returned
     * them.
     */
    private final Consumer<EventRecord> ddlConsumer;

    /**
     * Read once at construction; when false, rows of unsupported operations are dropped without a
     * log entry.
     */
    private final boolean enableUnsupportedCode;

    private final RealtimeLogAdapter logAdapter;

    private final LoopStepMetric metric;

    public NonRacLogMinerResolver(
            OracleReaderContext logMinerReaderContext,
            LoopStepMetric metric,
            RealtimeLogAdapter logAdapter,
            Consumer<EventRecord> ddlConsumer,
            EventRecordDispatcher eventRecordDispatcher) {
        // Besides parsing DDL, the processor decides which tables are targets through
        // containsDBTable.
        this.oracleDdlProcessor = new OracleDdlProcessor(logMinerReaderContext, logAdapter);
        this.logAdapter = logAdapter;
        this.metric = metric;
        this.enableUnsupportedCode = FDLPipelineServerConfig.getInstance().getEnableUnsupportedCode();
        this.ddlConsumer = ddlConsumer;
        this.eventRecordDispatcher = eventRecordDispatcher;
    }

    @Override
    public void resolver(LogMinerRedoLog redoLog, LogMinerRuntimeContext runtimeContext) throws InterruptedException {
        // The redo timestamp is converted to epoch milliseconds so the metric reflects the source
        // time of the message, not the time it is processed.
        metric.flushMessageTime(Instant.ofEpochMilli(TimeUtil.getTimestamp(redoLog.getTimestamp())));
        LogMinerEventType logMinerEventType = LogMinerEventType.fromCode(redoLog.getOperation_code());

        // Runs before the type switch, so the hook sees every row, including commits, rollbacks
        // and rows of non-target tables.
        beforeProcessLogMinerRedoLog(redoLog);

        // Both positions advance for every row type, even when the row is later dropped.
        runtimeContext.setLastProcessedTimestamp(redoLog.getTimestamp());
        lastProcessedScn = Scn.valueOf(redoLog.getScn());

        switch (logMinerEventType) {
            case COMMIT:
                // The subclass hook runs before the dispatcher commit for the same xid.
                afterCommit(redoLog);
                eventRecordDispatcher.commit(redoLog.getXid());
                break;
            case ROLLBACK:
                eventRecordDispatcher.rollback(redoLog.getXid());
                break;
            case INSERT:
            case DELETE:
            case UPDATE:
            case DDL:
                // The duplicate check comes before the target-table filter and the fragment
                // buffer, so a duplicate row never enters the buffer.
                if (dupRecord(redoLog)) {
                    return;
                }

                String schemaName = redoLog.getSegOwner();
                String tableName = redoLog.getTableName();
                DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
                // 非目标表的解析直接过滤即可
                if (!oracleDdlProcessor.containsDBTable(dbTable)) {
                    return;
                }

                // 未执行结束的长SQL放入缓存
                String rsidSsn = redoLog.getRsidSsn();
                String currentRedoSql = redoLog.getRedoSql();
                int continueSqlFlag = redoLog.getCsf();
                // A flag of 1 means the statement continues in the next row with the same
                // rsid/ssn. Example: rows A("ab", 1), B("cd", 1) and C("ef", 0) leave A buffered
                // with "abcd", then C is processed with SQL "abcdef".
                if (continueSqlFlag == 1) {
                    if (unfinishedRedo.containsKey(rsidSsn)) {
                        LogMinerRedoLog savedUnfinishedRedoLog = unfinishedRedo.get(rsidSsn);
                        // A null fragment is appended as an empty string, so the text never
                        // contains "null".
                        savedUnfinishedRedoLog.setRedoSql(savedUnfinishedRedoLog.getRedoSql() + Objects.toString(currentRedoSql, ""));
                    } else {
                        // The first fragment's whole row object is stored, and later fragments
                        // only extend its SQL text.
                        unfinishedRedo.put(rsidSsn, redoLog);
                    }
                    // Nothing is dispatched until the closing fragment arrives.
                    return;
                }

                if (unfinishedRedo.containsKey(rsidSsn)) {
                    LogMinerRedoLog savedUnfinishedRedoLog = unfinishedRedo.get(rsidSsn);
                    // The closing row carries the joined SQL, so the dispatched record's SCN, xid
                    // and timestamp come from the last fragment, not the first. The entry is
                    // removed so the key can be reused.
                    redoLog.setRedoSql(savedUnfinishedRedoLog.getRedoSql() + Objects.toString(currentRedoSql, ""));
                    unfinishedRedo.remove(rsidSsn);
                }

                if (LogMinerEventType.DDL.equals(logMinerEventType)) {
                    handleDdl(redoLog);
                } else {
                    // The row's SCN and timestamp are attached as the position of the event within
                    // its transaction.
                    eventRecordDispatcher.dispatch(redoLog.getXid(), redoLog, new LogMinerPoint(redoLog.getScn(), redoLog.getTimestamp()));
                }

                break;
            case UNSUPPORTED:
                this.dealWithUnsupported(redoLog);
                return;
            default:
                break;
        }
    }

    @Override
    public Scn getLassProcessedScn() {
        return this.lastProcessedScn;
    }

    @Override
    public void finishQuery() {

    }

    /**
     * Hook called for every row before any filtering; it does nothing here.
     */
    protected void beforeProcessLogMinerRedoLog(LogMinerRedoLog redoLog) {

    }

    /**
     * Returning true drops an insert, update, delete or DDL row before the table filter. Here no
     * row is a duplicate.
     */
    protected boolean dupRecord(LogMinerRedoLog redoLog) {
        return false;
    }

    /**
     * Parses the DDL against the row's table. Only the last resulting record gets the source
     * offset and the list of changed tables. Every record, including the last, then goes to the
     * DDL consumer in order. When the parse yields no records, nothing is emitted.
     */
    private void handleDdl(LogMinerRedoLog redoLog) {
        String schemaName = redoLog.getSegOwner();
        String tableName = redoLog.getTableName();
        DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
        DdlResult ddlResult = oracleDdlProcessor.parse(redoLog.getRedoSql(), dbTable);
        List<SchemaChangeEventRecord> schemaChangeEventRecords = ddlResult.getSchemaChangeEventRecords();
        if (schemaChangeEventRecords.isEmpty()) {
            return;
        }
        SchemaChangeEventRecord lastSchemaEvent = schemaChangeEventRecords.get(schemaChangeEventRecords.size() - 1);
        setOracleScn(lastSchemaEvent, redoLog);
        lastSchemaEvent.setColumnChangeTables(ddlResult.getChangeTables());

        for (SchemaChangeEventRecord schemaChangeEventRecord : schemaChangeEventRecords) {
            ddlConsumer.accept(schemaChangeEventRecord);
        }
    }

    /**
     * The offset map holds the row's SCN string under "offsetScn" and its time in epoch
     * milliseconds under "timestamp".
     */
    private void setOracleScn(EventRecord eventRecord, LogMinerRedoLog redoLog) {
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("offsetScn", redoLog.getScn());
        sourceOffSet.put("timestamp", TimeUtil.getTimestamp(redoLog.getTimestamp()));
        eventRecord.setSourceOffset(sourceOffSet);
    }

    /**
     * Hook called on a commit row before the dispatcher commits; it does nothing here.
     */
    protected void afterCommit(LogMinerRedoLog redoLog) {

    }

    /**
     * When enabled, reports the row as a table read error for its table. The localized detail
     * includes the SCN, timestamp, info column and SQL.
     */
    private void dealWithUnsupported(LogMinerRedoLog redoLog) {
        if (enableUnsupportedCode) {
            logAdapter.errorTableSourceRead(
                    DBTable.ofSchemaTable(redoLog.getSegOwner(), redoLog.getTableName()),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Unsupported_Operation"),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Unsupported_Operation_Detail",
                            new String[]{redoLog.getScn(), redoLog.getTimestamp(), redoLog.getInfo(), redoLog.getRedoSql()})
            );
        }
    }

}
