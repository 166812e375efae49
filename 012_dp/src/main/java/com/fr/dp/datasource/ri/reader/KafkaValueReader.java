/*
 * Variant of KafkaReader that builds each configured column from a record field named by that
 * column, instead of parsing the value as JSON. Polling, offset tracking and hand-off stay in
 * KafkaReader; only the conversion of a record into columns changes.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.client.KafkaStringFormat;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class KafkaValueReader extends KafkaReader {

    public KafkaValueReader(String taskId, RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler,
                            String connName, List<KafkaTopicInfo> topicInfos, KafkaStringFormat format,
                            LoopStepMetric metric, long metricFlushIntervalMS) {
        super(taskId, logAdapter, realtimeRecordHandler, connName, topicInfos, format, metric, metricFlushIntervalMS);
    }

    /**
     * Never returns null, so, unlike the JSON path, no record is skipped. The format, encoding and
     * deserializer are not consulted, and only the configured columns are produced, with no _fdl_
     * metadata columns.
     */
    @Override
    protected DataEventRecord initDataEventRecord(ConsumerRecord<String, Object> consumerRecord) {
        String topic = consumerRecord.topic();
        DataEventRecord dataEventRecord = new DataEventRecord();
        KafkaTopicInfo kafkaTopicInfo = topicInfoMap.get(topic);
        dataEventRecord.setSourceDBTable(kafkaTopicInfo.getDbTable());
        Map<String, Column> result = new HashMap<>();
        kafkaTopicInfo.getColumns().forEach((column) -> setDataByMetaColumn(column, result, consumerRecord));
        dataEventRecord.setType(EventRecordType.INSERT);
        dataEventRecord.setAfterColumns(result);
        return dataEventRecord;
    }

    /**
     * Names are matched exactly and case-sensitively. An unrecognized name still gets its column,
     * holding StringColumn(null).
     */
    private void setDataByMetaColumn(String columnName, Map<String, Column> result, ConsumerRecord<String, Object> consumerRecord) {
        switch (columnName) {
            case "key":
                result.put(columnName, consumerRecord.key() == null ? new StringColumn() : new StringColumn(consumerRecord.key()));
                break;
            case "topic":
                result.put(columnName, new StringColumn(consumerRecord.topic()));
                break;
            case "timestamp":
                result.put(columnName, new LongColumn(consumerRecord.timestamp()));
                break;
            case "value":
                // String.valueOf turns a null value into the text "null", whereas a null key
                // becomes an empty StringColumn.
                result.put(columnName, new StringColumn(String.valueOf(consumerRecord.value())));
                break;
            case "partition":
                result.put(columnName, new LongColumn(consumerRecord.partition()));
                break;
            case "offset":
                result.put(columnName, new LongColumn(consumerRecord.offset()));
                break;
            default:
                result.put(columnName, new StringColumn(null));
                break;
        }
    }
}
