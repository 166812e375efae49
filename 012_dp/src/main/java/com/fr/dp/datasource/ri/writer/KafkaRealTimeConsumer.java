/*
 * Sends a real-time task's row changes to a Kafka topic as JSON strings instead of writing them to
 * a database table. The constructor reads the topic from the table config and builds a string
 * producer from the client properties of the pooled Kafka connection. processEvents turns each
 * insert, update or delete event into a map with operation, oldData and newData, serialises it and
 * sends it asynchronously. The send callback then reports failure or success to the event listener
 * and advances the offset.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.client.DPKafkaClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.kafka.DPKafkaProducer;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.nrdbms.NRdbmsRealTimeConsumer;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannelUtils;
import com.fr.dp.integration.datasource.rdbms.ddl.DdlHandlerContext;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.kafka.clients.producer.ProducerRecord;

public class KafkaRealTimeConsumer extends NRdbmsRealTimeConsumer {

    private final String topic;
    private final DPKafkaProducer<String, String> producer;
    /**
     * One fixed table identity is passed to recordFailed and onSizeChange for every event, so all
     * counts from this writer accumulate under it.
     */
    private final DBTable srcTable = DBTable.ofSchemaTable("", "no src table");

    public KafkaRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        String connName = realTimeTaskConfig.getConnName();
        // Every message goes to this single topic. Messages are sent without a key, so the Kafka
        // producer's partitioner chooses the partition.
        this.topic = tableConfig.getString("topic");
        // The connection is looked up by the task's connection name with type "kafka", and the
        // producer takes that client's properties, so it uses the same broker settings.
        DPNRdbmsConnection<DPKafkaClient> nRdbmsConnection = DPConnectionPool.getNRdbmsConnection(connName, "kafka");
        DPKafkaClient dpClient = nRdbmsConnection.getDPClient();
        producer = KafkaChannelUtils.newStringKafkaProducer(dpClient.getProperties());
    }

    @Override
    protected DdlHandlerContext getDdlHandlerContext() {
        return null;
    }

    @Override
    protected void doInitColumns() {

    }

    @Override
    protected void initDdlHandler() {

    }

    @Override
    protected void processDMLEvents(DataEventRecord event) {
        addBatchEvents(event);
    }

    @Override
    protected void handleAlterColumns(ColumnChangeEventRecord event) {

    }

    @Override
    protected void doBatch(List<DataEventRecord> eventRecords) {

    }

    @Override
    public void processEvents(List<EventRecord> eventList) {
        // An empty list returns at once, but the finally block still runs, so flush can be called
        // even when nothing was sent.
        try {
            if(eventList.isEmpty()) {
                return;
            }
            for (EventRecord event : eventList) {
                Optional<String> jsonMessage = convertRecordToJson(event);
                // Events of other types give an empty Optional and are never sent. For sent
                // events, setOffset runs in both callback branches, so the offset moves past an
                // event whether its send failed or succeeded. The callback runs later, after the
                // broker replies, and not during this loop.
                jsonMessage.ifPresent(s -> producer.send(new ProducerRecord<>(topic, s), (recordMetadata, e) -> {
                    if (e != null) {
                        // This cast holds because only INSERT, UPDATE and DELETE events are turned
                        // into a message, and those are handled as DataEventRecord.
                        recordFailed(Collections.singletonList((DataEventRecord) event), srcTable);
                    } else {
                        // Each acknowledged message adds one record and the event's byte size to
                        // the success counters.
                        eventListener.onSizeChange(srcTable, "insertSucceedRecords", "insertSucceedBytes", 1L, event.getByteSize());
                    }
                    setOffset(event);
                }));
            }
        } finally {
            // flush is skipped when the thread's interrupt flag is set. isInterrupted only reads
            // the flag and does not clear it, so callers still see the interrupt.
            if(!Thread.currentThread().isInterrupted()) {
                flush();
            }
        }
    }

    /**
     * Only the three DML types produce a message. The listed non-DML types log a warning and then
     * fall through to default, which returns empty. Any type not listed returns empty without a
     * warning.
     */
    private Optional<String> convertRecordToJson(EventRecord record) {
        switch (record.getType()) {
            case INSERT:
            case UPDATE:
            case DELETE:
                return Optional.of(convertDataEventRecord((DataEventRecord) record));
            case READ:
            case SCHEMA_CHANGE:
            case SNAPSHOT_START:
            case SNAPSHOT_FINISHED:
            case INCREMENTAL_START:
            case CHECKPOINT:
            case DUMMY:
            case RESET_STATS:
                // There is no break here, so control falls into default and returns
                // Optional.empty().
                DPLogger.getLogger().warn("Unsupported record type {}", record.getType().getOp());
            default: return Optional.empty();
        }
    }

    /**
     * Example: an UPDATE with before {id=1, name=a} and after {id=1, name=b} gives the map
     * {operation=UPDATE, oldData={id=1, name=a}, newData={id=1, name=b}}. An INSERT gives
     * oldData=null, and a DELETE gives newData=null.
     */
    private String convertDataEventRecord(DataEventRecord record) {
        Map<String, Object> recordMap = new HashMap<>();
        String operation;
        Map<String, Object> oldData = new HashMap<>();
        Map<String, Object> newData = new HashMap<>();
        switch (record.getType()) {
            case INSERT:
                operation = "INSERT";
                // Only each column's raw value is kept; the column wrapper is dropped.
                record.getAfterColumns().forEach((key, value) -> newData.put(key, value.getRawData()));
                break;
            case UPDATE:
                operation = "UPDATE";
                record.getAfterColumns().forEach((key, value) -> newData.put(key, value.getRawData()));
                record.getBeforeColumns().forEach((key, value) -> oldData.put(key, value.getRawData()));
                break;
            case DELETE:
                operation = "DELETE";
                record.getBeforeColumns().forEach((key, value) -> oldData.put(key, value.getRawData()));
                break;
            // convertRecordToJson only passes the three DML types, so this branch is not reached
            // from there.
            default:
                throw new UnsupportedOperationException(String.format("unsupported record type %s", record.getType().getOp()));
        }
        recordMap.put("operation", operation);
        // An empty before or after map is stored as null rather than as an empty object.
        recordMap.put("oldData", oldData.isEmpty() ? null : oldData);
        recordMap.put("newData", newData.isEmpty() ? null : newData);
        return JsonUtil.toJsonString(recordMap);
    }


    @Override
    public void close() {
        // Kafka's producer close waits for requests already sent to finish, so callbacks for
        // in-flight events can still run during close.
        producer.close();
    }
}
