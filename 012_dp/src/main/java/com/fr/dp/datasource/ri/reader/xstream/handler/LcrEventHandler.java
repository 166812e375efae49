/*
 * Receives the LCRs of an XStream outbound stream through processLCR and hands each resulting
 * record to the record consumer. Commit LCRs produce no record but advance committedPosition,
 * committedScn and the shared lcrMessage reference. Row LCRs of tables the DDL processor tracks
 * become insert, update or delete records. DDL LCRs are parsed into schema change records and,
 * when they yield any, also advance the committed point. hasData lets the caller see whether a
 * receive call delivered anything.
 */
package com.fr.dp.datasource.ri.reader.xstream.handler;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.ri.reader.common.XStreamOracleReaderContext;
import com.fr.dp.datasource.ri.reader.ddl.DdlResult;
import com.fr.dp.datasource.ri.reader.ddl.OracleDdlProcessor;
import com.fr.dp.datasource.ri.reader.xstream.XStreamConvertUtils;
import com.fr.dp.datasource.ri.reader.xstream.point.XStreamTransactionPoint;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.TimeUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import oracle.jdbc.OracleConnection;
import oracle.streams.ChunkColumnValue;
import oracle.streams.ColumnValue;
import oracle.streams.DDLLCR;
import oracle.streams.LCR;
import oracle.streams.RowLCR;
import oracle.streams.StreamsException;
import oracle.streams.XStreamLCRCallbackHandler;

/**
 * Turns the LCRs of one receive call into records: row LCRs of synced tables into data records,
 * DDL LCRs into schema change records. The outbound server sends committed transactions in commit
 * order; the save point a record carries is the last commit before it, and every commit moves the
 * reader's watermark position.
 */
public class LcrEventHandler implements XStreamLCRCallbackHandler {

    private final XStreamOracleReaderContext readerContext;
    private final RealtimeLogAdapter logAdapter;
    /**
     * Shared with the constructing code. It holds the position of the last commit or accepted DDL,
     * and its value at construction seeds committedPosition.
     */
    private final AtomicReference<LcrPosition> lcrMessage;
    private final OracleConnection oracleConnection;
    private final LoopStepMetric metric;
    private final Consumer<EventRecord> recordConsumer;
    /**
     * Knows which tables and columns are synced and parses DDL text, so it decides which row LCRs
     * and columns are kept.
     */
    private final OracleDdlProcessor oracleDdlProcessor;

    /**
     * Set by every LCR, commits included, and cleared by hasData.
     */
    private boolean hasData;

    /**
     * Position and SCN of the last commit handed on, the point a restart resumes after.
     */
    private String committedPosition;
    private String committedScn;

    public LcrEventHandler(XStreamOracleReaderContext readerContext, RealtimeLogAdapter logAdapter,
                           AtomicReference<LcrPosition> lcrMessage, OracleConnection oracleConnection,
                           LoopStepMetric metric, Consumer<EventRecord> recordConsumer) {
        this.readerContext = readerContext;
        this.logAdapter = logAdapter;
        this.lcrMessage = lcrMessage;
        this.oracleConnection = oracleConnection;
        this.metric = metric;
        this.recordConsumer = recordConsumer;
        this.oracleDdlProcessor = new OracleDdlProcessor(readerContext, logAdapter);
        LcrPosition start = lcrMessage.get();
        // Until a commit arrives, offsets carry the starting position and the context's SCN; with
        // no starting position the offset position is null.
        this.committedPosition = start == null ? null : start.toString();
        this.committedScn = readerContext.getScn();
    }

    /**
     * Whether LCRs arrived since the last call; each call starts a new count.
     */
    public boolean hasData() {
        boolean result = hasData;
        hasData = false;
        return result;
    }

    @Override
    public void processLCR(LCR lcr) throws StreamsException {
        hasData = true;
        XStreamTransactionPoint point = new XStreamTransactionPoint(lcr);
        // Every LCR, commits included, updates the last message time and the SCN snapshot before
        // its type is looked at.
        metric.flushMessageTime(lcr.getSourceTime().timestampValue().toInstant());
        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_XStream_Metric_Scn"), point.getScn());
        String commandType = lcr.getCommandType();
        if (RowLCR.COMMIT.equals(commandType)) {
            committedPosition = point.getPosition();
            committedScn = point.getScn();
            // A commit yields no record; the records that follow carry this commit as their offset
            // point.
            lcrMessage.set(new LcrPosition(lcr.getPosition()));
            return;
        }
        DBTable dbTable = DBTable.ofSchemaTable(lcr.getObjectOwner(), lcr.getObjectName());
        if (lcr instanceof DDLLCR) {
            handleDdl((DDLLCR) lcr, dbTable, point);
            return;
        }
        // Rows of tables the DDL processor does not contain are dropped, as are LCRs that are
        // neither DDL nor row LCRs.
        if (!(lcr instanceof RowLCR) || !oracleDdlProcessor.containsDBTable(dbTable)) {
            return;
        }
        RowLCR rowLcr = (RowLCR) lcr;
        DataEventRecord record = new DataEventRecord();
        switch (commandType) {
            case RowLCR.INSERT:
                record.setType(EventRecordType.INSERT);
                record.setAfterColumns(toColumns(dbTable, rowLcr.getNewValues()));
                break;
            case RowLCR.UPDATE:
                record.setType(EventRecordType.UPDATE);
                Map<String, Column> before = toColumns(dbTable, rowLcr.getOldValues());
                Map<String, Column> after = new LinkedHashMap<>(before);
                // An update carries the changed columns as new values; the others keep their old ones.
                after.putAll(toColumns(dbTable, rowLcr.getNewValues()));
                // Example: old values ID=1, NAME=a, AGE=3 and new value NAME=b give the after
                // image ID=1, NAME=b, AGE=3. Column order is kept from before, since putAll
                // replaces existing keys in place.
                record.setBeforeColumns(before);
                record.setAfterColumns(after);
                break;
            case RowLCR.DELETE:
                record.setType(EventRecordType.DELETE);
                record.setBeforeColumns(toColumns(dbTable, rowLcr.getOldValues()));
                break;
            default:
                // LOB pieces and other row operations are not followed.
                return;
        }
        record.setSourceDBTable(dbTable);
        record.setSourceOffset(sourceOffset(point));
        recordConsumer.accept(record);
    }

    private void handleDdl(DDLLCR ddlLcr, DBTable dbTable, XStreamTransactionPoint point) {
        DdlResult ddlResult = oracleDdlProcessor.parse(ddlLcr.getDDLText(), dbTable);
        List<SchemaChangeEventRecord> records = ddlResult.getSchemaChangeEventRecords();
        // A DDL that yields no schema change record leaves the committed point untouched.
        if (records.isEmpty()) {
            return;
        }
        // A DDL commits on its own, so the point after it is the DDL's own position.
        committedPosition = point.getPosition();
        committedScn = point.getScn();
        lcrMessage.set(new LcrPosition(ddlLcr.getPosition()));
        // Only the last record of a DDL gets the offset and the changed tables, so the DDL's
        // position appears once, after all its records.
        SchemaChangeEventRecord last = records.get(records.size() - 1);
        last.setSourceOffset(sourceOffset(point));
        last.setColumnChangeTables(ddlResult.getChangeTables());
        records.forEach(recordConsumer);
    }

    private Map<String, Column> toColumns(DBTable dbTable, ColumnValue[] values) throws StreamsException {
        Map<String, Column> columns = new LinkedHashMap<>();
        if (values == null) {
            return columns;
        }
        // A null list means no column filter, so every column is kept.
        List<String> syncColumnNames = oracleDdlProcessor.getSyncColumnNames(dbTable);
        try {
            for (ColumnValue value : values) {
                if (syncColumnNames == null || syncColumnNames.contains(value.getColumnName())) {
                    columns.put(value.getColumnName(), XStreamConvertUtils.convertToColumn(value, oracleConnection));
                }
            }
        } catch (SQLException e) {
            // The SQLException is rewrapped because processLCR may only throw StreamsException;
            // only its message is carried over.
            throw new StreamsException(e.getMessage());
        }
        return columns;
    }

    /**
     * offsetScn and offsetPosition come from the fields, not the point, so they name the last
     * commit seen before this record.
     */
    private Map<String, Object> sourceOffset(XStreamTransactionPoint point) {
        Map<String, Object> offset = new HashMap<>();
        offset.put("scn", point.getScn());
        offset.put("position", point.getPosition());
        offset.put("timestamp", TimeUtil.getTimestamp(point.getTimestamp()));
        offset.put("offsetScn", committedScn);
        offset.put("offsetPosition", committedPosition);
        offset.put("serverName", readerContext.getServerName());
        return offset;
    }

    public void processChunk(ChunkColumnValue chunk) throws StreamsException {
        // LOB chunks are not followed.
    }

    /**
     * Nothing is built here; the handler only takes LCRs in through processLCR.
     */
    public LCR createLCR() throws StreamsException {
        return null;
    }

    public ChunkColumnValue createChunk() throws StreamsException {
        return null;
    }
}
