/*
 * Streams row changes from a PostgreSQL logical replication slot decoded by wal2json and turns
 * them into DataEventRecords for the realtime pipeline. doStart publishes lsnToFlush under the
 * task id and starts one background thread. That thread opens a replication connection and reads
 * messages in a loop while the reader runs. INSERT, UPDATE and DELETE messages go through the DDL
 * handler and then become records with typed before and after columns, while BEGIN and COMMIT only
 * reset that handler. The same thread periodically reports any LSN placed in lsnToFlush back to
 * the server, and doStop waits for, then interrupts, that thread before removing the shared
 * reference.
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.datasource.ri.reader.common.Operation;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlSyncTableInfo;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlTimeUtils;
import com.fr.dp.datasource.ri.reader.wal2json.message.ReplicationMessage;
import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.postgresql.PostgreSQLWal2jsonGlobalContext;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CloseableUtils;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Time;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.postgresql.PGConnection;
import org.postgresql.PGProperty;
import org.postgresql.replication.LogSequenceNumber;
import org.postgresql.replication.PGReplicationStream;
import org.postgresql.util.PGmoney;

public class PostgreSqlWal2jsonReader extends AbstractReaderWithMonitor {

    private final String taskId;
    private final String connectionName;
    /**
     * Read from the replication thread as well as the caller's thread; it is only assigned in the
     * constructor.
     */
    private volatile RealtimeLogAdapter logAdapter;

    private String replicationSlotName;
    /**
     * Position to resume from, in the X/Y hexadecimal text form that LogSequenceNumber.valueOf
     * parses; it also appears in the start log message.
     */
    private String startLsn;

    /**
     * How often, in seconds, the driver sends standby status updates to the server on its own;
     * this is separate from the forced update after an LSN flush.
     */
    private static final int DEFAULT_STATUS_INTERVAL_SECONDS = 10;
    /**
     * Pause after a read that returned nothing, so an idle slot does not spin the loop.
     */
    private static final long NO_MESSAGE_SLEEP_MILLIS = 1000;
    /**
     * Minimum server version the driver is told to assume; logical decoding, which this reader
     * relies on, exists from PostgreSQL 9.4.
     */
    private static final String ASSUME_MIN_PG_VERSION = "9.4";

    /**
     * Localised step names used as keys for the loop metric; the read loop opens the first, and
     * the other two time sub-steps inside each pass.
     */
    private static final String LOOP_READ_SLOT_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_Postgresql_Wal2json_Loop_Read_Slot_Step_Name");
    private static final String CLEAR_WARNING_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_Postgresql_Wal2json_Clear_Warning_Step_Name");
    private static final String FLUSH_LSN_TO_DATABASE_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_Postgresql_Wal2json_Flush_Lsn_To_Database_Step_Name");

    /**
     * Set once in startReplicationThread; stopReplicationThread interrupts it if it is still
     * alive.
     */
    private Thread replicationThread;
    private final PostgreSqlSyncTableMeta syncTableMeta;

    /**
     * Counted down in the thread's finally block after the stream and connection are closed, so
     * doStop can wait for cleanup; once at zero, further awaits return at once.
     */
    private final CountDownLatch replicationThreadCountDownLatch = new CountDownLatch(1);

    /**
     * Receives every DML message of a synced table before its record is built, and is reset at
     * each BEGIN and COMMIT.
     */
    private PostgreSqlWal2JsonMetaHandler handler;

    private final LoopStepMetric metric;

    private final Map<Table, Boolean> shouldCheckTableStructureMap = new java.util.HashMap<>();

    /**
     * Shared with other components through PostgreSQLWal2jsonGlobalContext under taskId. The
     * replication thread takes and clears whatever LSN text is stored here, so a value set twice
     * between flushes reports only the later one.
     */
    private final AtomicReference<String> lsnToFlush = new AtomicReference<>();

    /**
     * Only read and written by the replication thread; it starts at construction time, so the
     * first flush happens once more than one interval has passed since the reader was built.
     */
    private long lastFlushTime = System.currentTimeMillis();
    /**
     * Assigned inside the replication thread and used there by flushLastConsumedLsnToDatabase;
     * stays null if connecting fails.
     */
    private PGReplicationStream replicationStream;
    /**
     * Minimum gap in milliseconds between checks of lsnToFlush; the comparison is strictly greater
     * than, so exactly 1000 ms is not yet enough.
     */
    private static final long LSN_FLUSH_INTERVAL_MILLIS = 1000;


    public PostgreSqlWal2jsonReader(String name,
                                    RealtimeLogAdapter logAdapter,
                                    RealtimeRecordHandler realtimeRecordHandler,
                                    String connectionName,
                                    String taskId,
                                    String replicationSlotName,
                                    String startLsn,
                                    PostgreSqlSyncTableMeta syncTableMeta,
                                    LoopStepMetric metric,
                                    long metricFlushIntervalMS) {
        // The monitor is named after the task id; for example, task 42 gives
        // PostgreSqlRealTimeReaderMonitor-42.
        super(name,
                logAdapter,
                realtimeRecordHandler,
                new ScheduleLogBasedMonitor(String.format("PostgreSqlRealTimeReaderMonitor-%s", taskId), connectionName, logAdapter, metric, metricFlushIntervalMS));

        this.connectionName = connectionName;
        this.taskId = taskId;
        this.logAdapter = logAdapter;
        this.replicationSlotName = replicationSlotName;
        this.startLsn = startLsn;
        this.syncTableMeta = syncTableMeta;
        // Records the DDL handler emits go through the same handleRecord path as DML records.
        // Checked exceptions are rethrown unchanged rather than wrapped, because the callback
        // cannot declare them. The pool is queried for connectionName's dialect here at
        // construction, not at start.
        this.handler = new PGDDLHandler(syncTableMeta, Optional.of(logAdapter), eventRecord -> {
            try {
                handleRecord(eventRecord);
            } catch (Exception e) {
                ExceptionUtils.rethrow(e);
            }
        }, DPConnectionPool.getRdbmsConnection(connectionName).getDialect());
        this.metric = metric;
    }

    @Override
    protected void doStart() {
        // The LSN reference is registered before the thread starts, so a value stored under this
        // task id from then on reaches the first flush check.
        initLsnToFlush();
        startReplicationThread();
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.WAL2JSON;
    }

    private void initLsnToFlush() {
        PostgreSQLWal2jsonGlobalContext.setFlushLsnReference(taskId, lsnToFlush);
    }

    private void startReplicationThread() {
        // The lambda owns the JDBC connection; its finally block closes it and the stream however
        // the loop ends, including when connecting throws.
        replicationThread = new Thread(() -> {
            Connection jdbcConnection = null;
            try {
                DPRdbmsConnection dpConnection = DPConnectionPool.getRdbmsConnection(connectionName);
                String url = dpConnection.getUrl();
                Properties props = new Properties();
                PGProperty.USER.set(props, dpConnection.getUser());
                PGProperty.PASSWORD.set(props, dpConnection.getPassword());
                PGProperty.ASSUME_MIN_SERVER_VERSION.set(props, ASSUME_MIN_PG_VERSION);
                // REPLICATION=database opens a logical replication connection to the database in
                // the URL, and such connections only accept the simple query protocol, hence
                // PREFER_QUERY_MODE=simple.
                PGProperty.REPLICATION.set(props, "database");
                PGProperty.PREFER_QUERY_MODE.set(props, "simple");

                jdbcConnection = DriverManager.getConnection(url, props);
                logAdapter.infoTaskSourcePrepare(I18nUtil.getLocText("Dec-Fdl_Pipeline_Wal2Json_Reader_Start"),
                        I18nUtil.getLocText("Dec-Fdl_Pipeline_Wal2Json_Reader_Start_Detail",
                                new String[]{startLsn}));
                PGConnection replCnt = jdbcConnection.unwrap(PGConnection.class);
                // Starts streaming from startLsn on the named slot. The wal2json options ask for
                // each transaction to be written in chunks, with transaction ids and commit
                // timestamps included.
                replicationStream = replCnt.getReplicationAPI()
                        .replicationStream()
                        .logical()
                        .withStartPosition(LogSequenceNumber.valueOf(startLsn))
                        .withSlotName(replicationSlotName)
                        .withStatusInterval(DEFAULT_STATUS_INTERVAL_SECONDS, TimeUnit.SECONDS)
                        .withSlotOption("write-in-chunks", 1)
                        .withSlotOption("include-xids", 1)
                        .withSlotOption("include-timestamp", 1)
                        .start();

                LogicalReplicationStream logicalReplicationStream = new LogicalReplicationStream(this.replicationStream);

                // The loop step is opened once; each pass then calls newLoop and may time the two
                // sub-steps.
                metric.start(LOOP_READ_SLOT_STEP_NAME);
                metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_Postgresql_Wal2json_Metric_Slot_Name"), replicationSlotName);
                // Exits when isRunning turns false, or when anything thrown inside escapes to the
                // catch below.
                while (isRunning()) {
                    metric.newLoop();
                    // The flush check runs at the top of every pass before reading, so it is also
                    // attempted on passes that read nothing.
                    flushLastConsumedLsnToDatabase();

                    ByteBuffer byteBuffer = logicalReplicationStream.readPending(message -> {
                        // The offset recorded for each message is the stream's last received LSN
                        // at callback time, not a position carried by the message itself.
                        LogSequenceNumber lastReceiveLSN = replicationStream.getLastReceiveLSN();
                        Operation operation = message.getOperation();
                        metric.flushMessageTime(message.getCommitTime());
                        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_Postgresql_Wal2json_Metric_Lsn"), lastReceiveLSN.asString());

                        switch (operation) {
                            case INSERT:
                            case UPDATE:
                            case DELETE:
                                handleDmlMessage(message, lastReceiveLSN);
                                break;
                            // Transaction boundaries only reset the handler; no record is produced
                            // for them.
                            case BEGIN:
                            case COMMIT:
                                handler.reset();
                                break;
                            // Any other operation is read and skipped.
                            default:
                                break;
                        }
                    });
                    // JDBC keeps a chain of SQLWarnings on the connection; clearing it on each
                    // pass keeps that chain from growing on a long-lived stream.
                    if (jdbcConnection.getWarnings() != null) {
                        metric.startSub(CLEAR_WARNING_STEP_NAME);
                        jdbcConnection.clearWarnings();
                        metric.finish(CLEAR_WARNING_STEP_NAME);
                    }

                    // A null buffer is taken to mean nothing was pending; a non-null one loops
                    // straight back to read again.
                    if (byteBuffer == null) {
                        Thread.sleep(NO_MESSAGE_SLEEP_MILLIS);
                    }
                }
            } catch (Throwable e) {
                // Any failure ends the loop here and is passed to handleReaderError. This includes
                // Errors and the InterruptedException raised when stopReplicationThread interrupts
                // the sleep.
                handleReaderError(e);
            } finally {
                // instanceof is also false for null, so a stream that was never started is
                // skipped.
                if (replicationStream instanceof AutoCloseable) {
                    CloseableUtils.closeQuietly(replicationStream);
                }
                CloseableUtils.closeQuietly(jdbcConnection);
                // Counted down only after closing, so a waiter in doStop resumes once the
                // resources are released.
                replicationThreadCountDownLatch.countDown();
                DPLogger.getLogger().info("PostgreSQLWal2jsonReader finished resource cleanup.");
            }
        }, "Pipeline-PostgreSQLWal2jsonReader-" + taskId);
        replicationThread.start();
    }

    /**
     * Runs only on the replication thread. Example: with lastFlushTime at t=0, a pass at t=800 ms
     * does nothing. A pass at t=1200 ms restarts the timer and, if lsnToFlush holds text, sends
     * that position as both flushed and applied. It then forces a status update instead of waiting
     * for the 10-second automatic report.
     */
    private void flushLastConsumedLsnToDatabase() throws Exception {
        if (System.currentTimeMillis() - lastFlushTime > LSN_FLUSH_INTERVAL_MILLIS) {
            // getAndSet(null) takes the value and clears it in one atomic step, so an LSN stored
            // concurrently by another thread is not lost, and each stored value is sent at most
            // once.
            String flushLsnStr = lsnToFlush.getAndSet(null);
            // The timer restarts even when there was nothing to flush.
            lastFlushTime = System.currentTimeMillis();
            if (flushLsnStr != null) {
                metric.startSub(FLUSH_LSN_TO_DATABASE_STEP_NAME);
                LogSequenceNumber flushLsn = LogSequenceNumber.valueOf(flushLsnStr);
                replicationStream.setFlushedLSN(flushLsn);
                replicationStream.setAppliedLSN(flushLsn);
                replicationStream.forceUpdateStatus();
                metric.finish(FLUSH_LSN_TO_DATABASE_STEP_NAME);
            }
        }
    }


    /**
     * Zips two parallel wal2json arrays by index. The name array's length drives the loop, and a
     * name repeated later overwrites the earlier entry. The HashMap does not keep column order,
     * which fillValue does not need because it looks columns up by name.
     */
    private static Map<String, String> generateNameToTypeMap(JSONArray columnNames, JSONArray columnTypes) {
        Map<String, String> recordColumns = new HashMap<>();
        int len = columnNames.size();

        for (int i = 0; i < len; i++) {
            String columnName = columnNames.getString(i);
            String columnType = columnTypes.getString(i);
            recordColumns.put(columnName, columnType);
        }

        return recordColumns;
    }

    /**
     * Same index pairing as above, but values keep their parsed JSON type; fillValue turns them
     * into text later.
     */
    private static Map<String, Object> generateNameToValueMap(JSONArray columnNames, JSONArray columnValues) {
        Map<String, Object> recordColumns = new HashMap<>();
        int len = columnNames.size();

        for (int i = 0; i < len; i++) {
            String columnName = columnNames.getString(i);
            Object columnValue = columnValues.get(i);
            recordColumns.put(columnName, columnValue);
        }

        return recordColumns;
    }

    /**
     * Changes for tables outside syncTableMeta are dropped before the handler sees them. For
     * synced tables the handler runs first. The record is then built, stamped with the slot, LSN
     * and commit time, and handed to handleRecord on this same thread.
     */
    private void handleDmlMessage(ReplicationMessage replicationMessage, LogSequenceNumber logSequenceNumber) {
        final Operation operation = replicationMessage.getOperation();
        final JSONObject recordJson = ((Wal2JsonReplicationMessage) replicationMessage).getJson();
        final String schemaName = recordJson.getString("schema");
        final String tableName = recordJson.getString("table");
        DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);

        if (!syncTableMeta.containsTable(dbTable)) {
            return;
        }

        handler.handleMessage(dbTable, (Wal2JsonReplicationMessage) replicationMessage);


        PostgreSqlSyncTableInfo postgreSqlSyncTableInfo = syncTableMeta.getSyncTableInfo(dbTable);
        // Only these columns end up in the record; message columns outside this map are ignored.
        Map<String, Column> syncColumnsMap = postgreSqlSyncTableInfo.getSyncColumns();
        final DataEventRecord dataEventRecord = new DataEventRecord();

        switch (operation) {
            case INSERT:
                dataEventRecord.setType(EventRecordType.INSERT);
                handleInsertValue(dataEventRecord, recordJson, syncColumnsMap);
                break;
            case UPDATE:
                dataEventRecord.setType(EventRecordType.UPDATE);
                handleUpdateValue(dataEventRecord, recordJson, syncColumnsMap);
                break;
            case DELETE:
                dataEventRecord.setType(EventRecordType.DELETE);
                handleDeleteValue(dataEventRecord, recordJson, syncColumnsMap);
                break;
            default:
                break;
        }

        // Example offset: replicationSlotName is the slot name, lsn is the last received position
        // in X/Y text, and timestamp is the commit time in epoch milliseconds.
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("replicationSlotName", replicationSlotName);
        sourceOffSet.put("lsn", logSequenceNumber.asString());
        sourceOffSet.put("timestamp", replicationMessage.getCommitTime().toEpochMilli());
        dataEventRecord.setSourceOffset(sourceOffSet);
        dataEventRecord.setSourceDBTable(dbTable);

        try {
            // Exceptions from the downstream handler are rethrown unchecked, so they can leave the
            // readPending callback.
            handleRecord(dataEventRecord);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }

    }

    /**
     * The after image comes from columnnames, columntypes and columnvalues; an insert gets no
     * before image.
     */
    private void handleInsertValue(
            DataEventRecord eventRecord,
            JSONObject recordJson,
            Map<String, Column> syncColumnsMap
    ) {
        Pair<Map<String, String>, Map<String, Object>> afterMaps = getAfterMaps(recordJson);
        Map<String, String> afterNameToTypeMap = afterMaps.getLeft();
        Map<String, Object> afterNameToValueMap = afterMaps.getRight();
        fillValue(
                eventRecord,
                afterNameToTypeMap,
                afterNameToValueMap,
                false,
                syncColumnsMap);
    }

    /**
     * Example: table (id, name, note) with key id. The before image is read from oldkeys, and the
     * after image from the top-level column arrays. Any oldkeys column missing from the after
     * arrays is copied in, so the after image always holds the key. The before image has only id,
     * so name and note become null StringColumns in fillValue.
     */
    private void handleUpdateValue(
            DataEventRecord eventRecord,
            JSONObject recordJson,
            Map<String, Column> syncColumnsMap
    ) {
        Pair<Map<String, String>, Map<String, Object>> afterMaps = getAfterMaps(recordJson);
        Map<String, String> afterNameToTypeMap = afterMaps.getLeft();
        Map<String, Object> afterNameToValueMap = afterMaps.getRight();

        Pair<Map<String, String>, Map<String, Object>> beforeMaps = getBeforeMaps(recordJson);
        Map<String, String> beforeNameToTypeMap = beforeMaps.getLeft();
        Map<String, Object> beforeNameToValueMap = beforeMaps.getRight();

        Set<String> beforeColumnNames = beforeNameToTypeMap.keySet();

        for (String beforeColumnName : beforeColumnNames) {
            if (!afterNameToTypeMap.containsKey(beforeColumnName)) {
                afterNameToTypeMap.put(beforeColumnName, beforeNameToTypeMap.get(beforeColumnName));
                afterNameToValueMap.put(beforeColumnName, beforeNameToValueMap.get(beforeColumnName));
            }
        }

        fillValue(
                eventRecord,
                beforeNameToTypeMap,
                beforeNameToValueMap,
                true,
                syncColumnsMap);
        fillValue(
                eventRecord,
                afterNameToTypeMap,
                afterNameToValueMap,
                false,
                syncColumnsMap);
    }

    /**
     * A delete is read only from oldkeys, so every synced column outside the key becomes a null
     * StringColumn in the before image; no after image is set.
     */
    private void handleDeleteValue(
            DataEventRecord eventRecord,
            JSONObject recordJson,
            Map<String, Column> syncColumnsMap
    ) {
        Pair<Map<String, String>, Map<String, Object>> beforeMaps = getBeforeMaps(recordJson);
        Map<String, String> beforeNameToTypeMap = beforeMaps.getLeft();
        Map<String, Object> beforeNameToValueMap = beforeMaps.getRight();
        fillValue(
                eventRecord,
                beforeNameToTypeMap,
                beforeNameToValueMap,
                true,
                syncColumnsMap);
    }

    /**
     * Used by both update and delete. oldkeys must be present, because the object it returns is
     * dereferenced directly.
     */
    private Pair<Map<String, String>, Map<String, Object>> getBeforeMaps(JSONObject recordJson) {
        JSONObject oldkeys = recordJson.getJSONObject("oldkeys");
        JSONArray keynames = oldkeys.getJSONArray("keynames");
        JSONArray keytypes = oldkeys.getJSONArray("keytypes");
        JSONArray keyvalues = oldkeys.getJSONArray("keyvalues");
        return Pair.of(generateNameToTypeMap(keynames, keytypes), generateNameToValueMap(keynames, keyvalues));
    }

    /**
     * Reads the new-row arrays at the message's top level.
     */
    private Pair<Map<String, String>, Map<String, Object>> getAfterMaps(JSONObject recordJson) {
        JSONArray columnnames = recordJson.getJSONArray("columnnames");
        JSONArray columntypes = recordJson.getJSONArray("columntypes");
        JSONArray columnvalues = recordJson.getJSONArray("columnvalues");
        return Pair.of(generateNameToTypeMap(columnnames, columntypes), generateNameToValueMap(columnnames, columnvalues));

    }

    /**
     * Builds one record column per synced column name, so both images have the same key set
     * whatever the message carried. A name missing from the message, or mapped to null, becomes
     * StringColumn(null); otherwise the wal2json type text picks the conversion. Conversion
     * failures are rethrown unchecked.
     */
    private void fillValue(
            DataEventRecord eventRecord,
            Map<String, String> nameToTypeMap,
            Map<String, Object> nameToValueMap,
            boolean isBefore,
            Map<String, Column> syncColumnsMap
    ) {
        Map<String, com.fr.dp.datasource.record.Column> columns = new HashMap<>();
        Set<String> syncColumnNames = syncColumnsMap.keySet();

        for (String columnName : syncColumnNames) {
            Object columnValue = nameToValueMap.get(columnName);
            if (columnValue == null) {
                columns.put(columnName, new StringColumn(null));
                continue;
            }

            String columnTypeWithModifier = nameToTypeMap.get(columnName);
            // Every conversion starts from the value's text form, whatever JSON type it was parsed
            // as.
            String valueString = columnValue.toString();
            com.fr.dp.datasource.record.Column column = null;
            try {
                // Exact type names are matched first. Names carrying a modifier or suffix, such as
                // a length or a time zone qualifier, fall through to the prefix checks in default.
                switch (columnTypeWithModifier) {
                    case "smallint":
                    case "integer":
                    case "int":
                    case "bigint":
                    case "int2":
                    case "int4":
                    case "int8":
                    case "smallserial":
                    case "serial":
                    case "bigserial":
                        column = new LongColumn(valueString);
                        break;
                    case "decimal":
                    case "numeric":
                    case "real":
                    case "double precision":
                    case "float4":
                    case "float8":
                        column = new DoubleColumn(valueString);
                        break;
                    case "money":
                        // PGmoney expects negative amounts wrapped in parentheses
                        if (valueString.startsWith("-")) {
                            // For example, -12.50 is passed as (12.50).
                            String negativeMoney = "(" + valueString.substring(1) + ")";
                            column = new DoubleColumn(new PGmoney(negativeMoney).val);
                        } else {
                            column = new DoubleColumn(new PGmoney(valueString).val);
                        }
                        break;
                    case "bool":
                    case "boolean":
                        // parseBoolean is true only for "true", ignoring case, so any other text,
                        // including "t", is stored as f.
                        if (Boolean.parseBoolean(valueString)) {
                            column = new BytesColumn("t".getBytes(StandardCharsets.UTF_8));
                        } else {
                            column = new BytesColumn("f".getBytes(StandardCharsets.UTF_8));
                        }
                        break;
                    case "date":
                        column = new DateColumn(PostgreSqlTimeUtils.parseDate(valueString));
                        break;
                    case "bytea":
                        // The value text is read as hexadecimal digits.
                        byte[] bytes = StringUtils.hexStringToByteArray(valueString);
                        column = new BytesColumn(bytes);
                        break;
                    case "interval":
                    case "xml":
                    case "text":
                        column = new StringColumn(valueString);
                        break;
                    default:
                        // Prefix order matters: character varying before character, timestamp
                        // before time (because "timestamp" also starts with "time"), and bit
                        // varying before bit. Example: "timestamp(3) with time zone" takes the UTC
                        // branch. "time without time zone" fails endsWith("with time zone") and is
                        // parsed without a zone.
                        if (columnTypeWithModifier.startsWith("character varying")) {
                            column = new StringColumn(valueString);
                        } else if (columnTypeWithModifier.startsWith("character")) {
                            column = new StringColumn(valueString);
                        } else if (columnTypeWithModifier.startsWith("timestamp")) {
                            if (columnTypeWithModifier.endsWith("with time zone")) {
                                column = new DateColumn(PostgreSqlTimeUtils.timestampWithTimeZoneToTimestampAtUtc(valueString));
                            } else {
                                column = new DateColumn(PostgreSqlTimeUtils.timestampWithoutTimeZoneToDate(valueString));
                            }
                        } else if (columnTypeWithModifier.startsWith("time")) {
                            Time time;
                            if (columnTypeWithModifier.endsWith("with time zone")) {
                                time = PostgreSqlTimeUtils.parseTimeWithTimeZone(valueString);
                            } else {
                                time = PostgreSqlTimeUtils.parseTimeWithoutTimeZone(valueString);
                            }
                            column = new DateColumn(time);
                        } else if (columnTypeWithModifier.startsWith("bit varying")) {
                            column = new StringColumn(valueString);
                        } else if (columnTypeWithModifier.startsWith("bit")) {
                            column = new BytesColumn(valueString.getBytes(StandardCharsets.UTF_8));
                        } else if (columnTypeWithModifier.startsWith("numeric(") || columnTypeWithModifier.startsWith("decimal(")) {
                            column = new DoubleColumn(valueString);
                        } else {
                            column = new StringColumn(valueString);
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtils.rethrow(e);
            }

            columns.put(columnName, column);
        }

        // isBefore picks which side of the shared record receives the columns.
        if (isBefore) {
            eventRecord.setBeforeColumns(columns);
        } else {
            eventRecord.setAfterColumns(columns);
        }
    }

    /**
     * The shared LSN reference is removed only after waiting for the thread, which reads it until
     * it exits.
     */
    @Override
    protected void doStop() {
        stopReplicationThread();
        PostgreSQLWal2jsonGlobalContext.clearFlushLsn(taskId);
    }

    /**
     * Gives the thread up to five seconds to finish on its own, interrupts it if it is still alive
     * (which breaks the idle sleep), then waits up to five more seconds. An interrupt of the
     * caller's own wait is ignored and the next step runs. doStop can therefore return after about
     * ten seconds with the thread still alive.
     */
    private void stopReplicationThread() {
        try {
            replicationThreadCountDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        try {
            if (replicationThread != null && replicationThread.isAlive()) {
                replicationThread.interrupt();
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        try {
            replicationThreadCountDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

}
