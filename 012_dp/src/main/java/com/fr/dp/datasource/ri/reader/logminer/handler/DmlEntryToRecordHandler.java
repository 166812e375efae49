/*
 * Turns one LogMiner redo row for a DML statement into a DataEventRecord. parseLogToEvent gets the
 * sync column list and the Table schema from the context's OracleDdlProcessor and parses the redo
 * SQL against that schema with the shared DmlParser. makeRecord then fills the before and after
 * images, sets the event type and attaches a source offset. That offset comes from the
 * dispatcher's earliest pending transaction when the transaction began at or before the record's
 * SCN, so the saved point can sit behind the record itself. The read and save-point values are
 * also pushed to the loop metric as snapshots.
 */
package com.fr.dp.datasource.ri.reader.logminer.handler;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.ddl.OracleDdlProcessor;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.datasource.ri.reader.logminer.parser.dml.ConverterUtils;
import com.fr.dp.datasource.ri.reader.logminer.parser.dml.DmlParser;
import com.fr.dp.datasource.ri.reader.logminer.parser.dml.LogMinerDmlEntry;
import com.fr.dp.datasource.ri.reader.logminer.point.LogMinerPoint;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.integration.transaction.EventRecordDispatcher;
import com.fr.dp.integration.transaction.RealtimeTransaction;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 功能: 将Logminer获取到的dml操作解析为 EventRecord
 * </p>
 *
 * @see DataEventRecord
 **/
public class DmlEntryToRecordHandler {

    private final LogMinerOracleReaderContext logMinerOracleReaderContext;

    /**
     * Shared DmlParser.INSTANCE, the same instance LogMinerMismatchHandler uses.
     */
    private final DmlParser dmlParser;

    /**
     * Queried only for its earliest open transaction when the resume offset is computed.
     */
    private final EventRecordDispatcher eventRecordDispatcher;

    /**
     * Receives the read SCN and the save-point SCN and timestamp snapshots for each record built.
     */
    private final LoopStepMetric metric;

    public DmlEntryToRecordHandler(LogMinerOracleReaderContext logMinerOracleReaderContext, EventRecordDispatcher eventRecordDispatcher, LoopStepMetric metric) {
        this.logMinerOracleReaderContext = logMinerOracleReaderContext;
        this.dmlParser = DmlParser.INSTANCE;
        this.eventRecordDispatcher = eventRecordDispatcher;
        this.metric = metric;
    }

    /**
     * <p>
     * 将获取到的一条logminer dml日志解析为EventRecord，并向其中补充column值
     * </p>
     *
     * @param logMinerRedoLog logminer redo日志
     * @return {@link DataEventRecord}
     */
    public EventRecord parseLogToEvent(LogMinerRedoLog logMinerRedoLog) {
        // The DDL processor supplies both the sync column list and the Table schema, so parsing
        // uses whatever structure it holds at the moment this log is handled.
        OracleDdlProcessor oracleDdlProcessor = logMinerOracleReaderContext.getOracleDdlProcessor();
        // oracle DBTable
        DBTable dbTable = DBTable.ofSchemaTable(logMinerRedoLog.getSegOwner(), logMinerRedoLog.getTableName());
        String redoSql = logMinerRedoLog.getRedoSql();
        List<String> syncColumnNames = oracleDdlProcessor.getSyncColumnNames(dbTable);
        // oracle Table
        Table table = oracleDdlProcessor.getTable(new TableId(null, logMinerRedoLog.getSegOwner(), logMinerRedoLog.getTableName()));
        // The parser reads the redo SQL into old and new value arrays using this table's column
        // layout.
        LogMinerDmlEntry dmlEntry = dmlParser.parse(redoSql, table);
        return makeRecord(dbTable, table, dmlEntry, syncColumnNames, logMinerRedoLog);
    }

    /**
     * 封装当前日志对应事件,填充其中的列信息
     */
    private EventRecord makeRecord(DBTable dbTable, Table table, LogMinerDmlEntry dmlEntry, List<String> syncColumnNames, LogMinerRedoLog logMinerRedoLog) {
        String recordTimestamp = logMinerRedoLog.getTimestamp();
        String recordScn = logMinerRedoLog.getScn();
        // Example: if the earliest open transaction started at SCN 100 and this record is at SCN
        // 150, offsetScn is 100 with that transaction's timestamp, while scn stays 150.
        Pair<String, String> offsetScnAndTimestamp = getOffsetScnAndTimestamp(recordScn, recordTimestamp);
        String offsetScn = offsetScnAndTimestamp.getLeft();
        String offsetTimestamp = offsetScnAndTimestamp.getRight();
        DataEventRecord dataEventRecord = new DataEventRecord();
        fillValue(table, dataEventRecord, dmlEntry, syncColumnNames);
        // eventRecord sourceOffSet
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("scn", recordScn);
        sourceOffSet.put("offsetScn", offsetScn);
        // timestamp is the log's timestamp converted by TimeUtil, whereas offsetTimestamp stays
        // the string taken from the log or from the transaction start point.
        sourceOffSet.put("timestamp", TimeUtil.getTimestamp(logMinerRedoLog.getTimestamp()));
        sourceOffSet.put("offsetTimestamp", offsetTimestamp);
        // Snapshot labels are localized text; the values are the raw SCN and timestamp strings
        // computed above.
        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_LogMiner_Metric_Read_Log_Scn"), recordScn);
        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_LogMiner_Metric_Save_Point_Scn"), offsetScn);
        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_LogMiner_Metric_Save_Point_Timestamp"), offsetTimestamp);
        // 使用event_type指定EventRecordType
        switch (dmlEntry.getEventType()) {
            case INSERT:
                dataEventRecord.setType(EventRecordType.INSERT);
                break;
            case UPDATE:
                dataEventRecord.setType(EventRecordType.UPDATE);
                break;
            case DELETE:
                dataEventRecord.setType(EventRecordType.DELETE);
                break;
            // Any other event type from the parser ends the handling of this log with an
            // IllegalStateException.
            default:
                throw new IllegalStateException("only DML operation is allowed, received type is: " + dmlEntry.getEventType());
        }
        dataEventRecord.setSourceOffset(sourceOffSet);
        dataEventRecord.setSourceDBTable(dbTable);
        return dataEventRecord;
    }

    /**
     * 对事件中的col值进行填充
     */
    private void fillValue(Table table, DataEventRecord eventRecord, LogMinerDmlEntry dmlEntry, List<String> syncColumnNames) {
        // The old-value array becomes the before image and the new-value array the after image,
        // both converted against the same table and sync column list.
        eventRecord.setBeforeColumns(ConverterUtils.fillValue(table, dmlEntry.getOldValues(), syncColumnNames));
        eventRecord.setAfterColumns(ConverterUtils.fillValue(table, dmlEntry.getNewValues(), syncColumnNames));
    }

    /**
     * 获取当前日志对应的scn，时间戳信息
     */
    private Pair<String, String> getOffsetScnAndTimestamp(String recordScn, String recordTimestamp){
        // The transaction start point wins only when its SCN is less than or equal to recordScn.
        // With no open transaction, or one that starts later, the record's own values are used: a
        // start at 200 and a record at 150 gives (150, record timestamp).
        try{
            RealtimeTransaction<LogMinerPoint, LogMinerRedoLog> earliestTransaction = eventRecordDispatcher.getEarliestTransaction();
            if(earliestTransaction != null){
                LogMinerPoint transactionStartPoint = earliestTransaction.getTransactionStartPoint();
                if(transactionStartPoint.getScnValue().lte(Scn.valueOf(recordScn))){
                    return Pair.of(transactionStartPoint.getScn(), transactionStartPoint.getTimeStamp());
                }
            }
            return Pair.of(recordScn, recordTimestamp);
        } catch (Exception e){
            // rethrow always throws, so the null return is never reached and exists only because
            // the method must return a value.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }
}
