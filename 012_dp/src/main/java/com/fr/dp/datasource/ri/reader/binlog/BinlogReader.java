/*
 * Builds a binlog client from the context's connection settings and the source info's file and
 * position. It connects on start, and then handles each event on the client's thread. Every event
 * except a rotate moves the shared source info forward and updates the loop metric. Row events go
 * through the record makers to the record handler, and accepted DDL queries become schema change
 * records. Stop clears and disconnects the client. Events and failures that arrive after the
 * reader stops running are dropped, so the disconnect during stop is not reported as an error.
 */
package com.fr.dp.datasource.ri.reader.binlog;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.mysql.MysqlBinlogUtils;
import com.fr.dp.integration.datasource.rdbms.mysql.PipelineSocketFactory;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.github.shyiko.mysql.binlog.BinaryLogClient;
import com.github.shyiko.mysql.binlog.event.DeleteRowsEventData;
import com.github.shyiko.mysql.binlog.event.Event;
import com.github.shyiko.mysql.binlog.event.EventHeader;
import com.github.shyiko.mysql.binlog.event.EventHeaderV4;
import com.github.shyiko.mysql.binlog.event.EventType;
import com.github.shyiko.mysql.binlog.event.QueryEventData;
import com.github.shyiko.mysql.binlog.event.RotateEventData;
import com.github.shyiko.mysql.binlog.event.TableMapEventData;
import com.github.shyiko.mysql.binlog.event.UpdateRowsEventData;
import com.github.shyiko.mysql.binlog.event.WriteRowsEventData;
import com.github.shyiko.mysql.binlog.event.deserialization.EventDeserializer;

import java.io.Serializable;
import java.time.Instant;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Reads the MySQL binlog from the context's start point with a binlog client, turning row events
 * of the synced tables into data records and the followed DDL into schema change records. The
 * client reads on its own thread; a failure there ends the reader with that error.
 */
public class BinlogReader extends AbstractReaderWithMonitor {

    /**
     * Localized name of the loop step; the metric starts it in doStart.
     */
    private static final String BINLOG_LOOP_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_Binlog_Loop_Read");

    /**
     * 30 seconds, i.e. 30000 ms, for connect to wait.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private final BinlogContext binlogContext;

    private final SourceInfo sourceInfo;

    private final RecordMakers recordMakers;

    private final LoopStepMetric metric;

    private final String taskId;

    /**
     * Volatile because doStart sets it and doStop clears it, possibly from a different thread than
     * the client's reading thread.
     */
    private volatile BinaryLogClient client;

    public BinlogReader(String taskId, RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler,
                        BinlogContext binlogContext, String dbName, String namePrefix,
                        LoopStepMetric metric, long metricFlushIntervalMS) {
        // The reader's name is the prefix followed by the task id, and its monitor is named after
        // the task and flushes the metric at the given interval.
        super(namePrefix + taskId, logAdapter, realtimeRecordHandler, new ScheduleLogBasedMonitor(
                String.format("MysqlBinlogReaderMonitor-%s", taskId), dbName, logAdapter, metric, metricFlushIntervalMS));
        this.taskId = taskId;
        this.binlogContext = binlogContext;
        this.sourceInfo = binlogContext.getSourceInfo();
        this.metric = metric;
        // The record makers share this sourceInfo, so the position updates made in handleEvent are
        // what the records they build carry.
        this.recordMakers = new RecordMakers(binlogContext.getSchema(), sourceInfo, logAdapter, dbName);
    }

    @Override
    protected void doStart() {
        metric.start(BINLOG_LOOP_STEP_NAME);
        ClientConnectionInfo connectionInfo = binlogContext.getClientConnectionInfo();
        BinaryLogClient binaryLogClient = new BinaryLogClient(connectionInfo.getHost(), connectionInfo.getPort(),
                connectionInfo.getUser(), connectionInfo.getPassword());
        binaryLogClient.setServerId(binlogContext.getServerId());
        binaryLogClient.setSSLMode(binlogContext.getSslMode());
        binaryLogClient.setKeepAlive(true);
        binaryLogClient.setSocketFactory(PipelineSocketFactory.getInstance());
        // Reading resumes from the file and position saved in the source info.
        binaryLogClient.setBinlogFilename(sourceInfo.binlogFilename());
        binaryLogClient.setBinlogPosition(sourceInfo.binlogPosition());

        EventDeserializer eventDeserializer = new EventDeserializer();
        // Text comes as bytes, so each column decodes it with its own charset.
        eventDeserializer.setCompatibilityMode(EventDeserializer.CompatibilityMode.CHAR_AND_BINARY_AS_BYTE_ARRAY);
        // STOP events use their own data deserializer; all other types keep the defaults.
        eventDeserializer.setEventDataDeserializer(EventType.STOP, new StopEventDataDeserializer());
        binaryLogClient.setEventDeserializer(eventDeserializer);
        binaryLogClient.registerEventListener(this::onEvent);
        binaryLogClient.registerLifecycleListener(new BinaryLogClient.AbstractLifecycleListener() {
            @Override
            public void onCommunicationFailure(BinaryLogClient client, Exception ex) {
                // Once stopped, a failure is expected from the disconnect and is not treated as a
                // reader error.
                if (!isRunning()) {
                    return;
                }
                DPLogger.getLogger().error(String.format("binlog reader of task %s: communication failure", taskId), ex);
                handleReaderError(ex);
            }

            @Override
            public void onEventDeserializationFailure(BinaryLogClient client, Exception ex) {
                if (!isRunning()) {
                    return;
                }
                DPLogger.getLogger().error(String.format("binlog reader of task %s: event deserialization failure", taskId), ex);
                handleReaderError(ex);
            }
        });
        // Stored before connect, so doStop can reach the client while connect is still waiting.
        this.client = binaryLogClient;
        try {
            // Starts the client's own reading thread and waits until it is connected.
            binaryLogClient.connect(CONNECT_TIMEOUT_MILLIS);
        } catch (Exception e) {
            // Any connect failure, including the timeout, ends the start with the host, port and
            // start file and position in the message.
            throw new IllegalStateException(String.format("cannot connect to binlog of %s:%d at %s:%d",
                    connectionInfo.getHost(), connectionInfo.getPort(), sourceInfo.binlogFilename(), sourceInfo.binlogPosition()), e);
        }
    }

    /**
     * Runs on the client's thread. Errors are reported through handleReaderError rather than
     * thrown, so the reader fails with that cause.
     */
    private void onEvent(Event event) {
        if (!isRunning()) {
            return;
        }
        try {
            handleEvent(event);
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the catch before reporting.
            Thread.currentThread().interrupt();
            handleReaderError(e);
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("binlog reader of task %s: handle event error, event: %s", taskId, event), e);
            handleReaderError(e);
        }
    }

    private void handleEvent(Event event) throws InterruptedException {
        EventHeader header = event.getHeader();
        EventType eventType = header.getEventType();
        // Header timestamps are in milliseconds; zero is skipped so it does not overwrite the last
        // known time. Example: 1700000000123 ms stores 1700000000 seconds and flushes the full
        // millisecond instant to the metric.
        if (header.getTimestamp() > 0) {
            sourceInfo.setBinlogTimestampSeconds(header.getTimestamp() / 1000);
            metric.flushMessageTime(Instant.ofEpochMilli(header.getTimestamp()));
        }
        if (eventType == EventType.ROTATE) {
            RotateEventData rotate = event.getData();
            sourceInfo.setBinlogStartPoint(rotate.getBinlogFilename(), rotate.getBinlogPosition());
            // Returns early, so a rotate changes the file and position and clears the table number
            // mappings, but does not count as a loop and is not completed or snapshotted.
            recordMakers.clear();
            return;
        }
        if (header instanceof EventHeaderV4) {
            EventHeaderV4 headerV4 = (EventHeaderV4) header;
            // Event position and length are recorded before handling, so the records made from
            // this event carry its position.
            sourceInfo.setEventPosition(headerV4.getPosition(), headerV4.getEventLength());
        }
        metric.newLoop();
        EnumSet<Operation> skipped = binlogContext.getSkippedOperations();
        // Read once, so all rows of one event get the same source time.
        Instant ts = sourceInfo.getSourceTime();
        switch (eventType) {
            case TABLE_MAP: {
                TableMapEventData data = event.getData();
                // Binlog table ids are numbers assigned by table map events; the id gets database
                // and table, with no schema part.
                recordMakers.assignForTableNumber(data.getTableId(), new TableId(data.getDatabase(), null, data.getTable()));
                break;
            }
            case WRITE_ROWS:
            case EXT_WRITE_ROWS: {
                // A skipped operation drops the whole event's rows, yet the event is still
                // completed below, so the position moves past it.
                if (skipped.contains(Operation.CREATE)) {
                    break;
                }
                WriteRowsEventData data = event.getData();
                RecordMakers.RecordsForTable records = recordMakers.forTable(data.getTableId(), data.getIncludedColumns(), this::handleRecord);
                // A null result means no record maker for that table number, and the rows are
                // ignored.
                if (records != null) {
                    for (Serializable[] row : data.getRows()) {
                        records.create(row, ts);
                    }
                }
                break;
            }
            case UPDATE_ROWS:
            case EXT_UPDATE_ROWS: {
                if (skipped.contains(Operation.UPDATE)) {
                    break;
                }
                UpdateRowsEventData data = event.getData();
                RecordMakers.RecordsForTable records = recordMakers.forTable(data.getTableId(), data.getIncludedColumns(), this::handleRecord);
                if (records != null) {
                    for (Map.Entry<Serializable[], Serializable[]> row : data.getRows()) {
                        // Each row pairs the before image (key) with the after image (value).
                        records.update(row.getKey(), row.getValue(), ts);
                    }
                }
                break;
            }
            case DELETE_ROWS:
            case EXT_DELETE_ROWS: {
                if (skipped.contains(Operation.DELETE)) {
                    break;
                }
                DeleteRowsEventData data = event.getData();
                RecordMakers.RecordsForTable records = recordMakers.forTable(data.getTableId(), data.getIncludedColumns(), this::handleRecord);
                if (records != null) {
                    for (Serializable[] row : data.getRows()) {
                        records.delete(row, ts);
                    }
                }
                break;
            }
            case QUERY: {
                QueryEventData data = event.getData();
                String sql = data.getSql();
                // Only SQL that the record makers accept turns into schema change records,
                // resolved against the event's database.
                if (sql != null && recordMakers.isExpectedQueryEventSql(sql)) {
                    recordMakers.schemaChanges(data.getDatabase(), sql, this::handleRecord);
                }
                break;
            }
            default:
                break;
        }
        // Reached by every event type but rotate, including ignored and skipped ones, so the saved
        // position follows each event read.
        sourceInfo.completeEvent();
        metric.recordSnapshot(I18nUtil.getLocText("FDL_Pipeline_Binlog_Metric_Position"),
                sourceInfo.binlogFilename() + ":" + sourceInfo.binlogPosition());
    }

    @Override
    protected void doStop() {
        // The field is cleared before disconnecting, so the reference is dropped even if the
        // disconnect fails.
        BinaryLogClient binaryLogClient = client;
        client = null;
        MysqlBinlogUtils.disconnectBinaryLogClient(binaryLogClient);
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.BINLOG;
    }
}
