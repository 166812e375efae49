/*
 * Corrects the per-table read and channel counters in the stored statistics, using the sourceStat
 * carried by the last Kafka message of each table's topic. calibrateStats builds a topic-to-table
 * map from the writer connection settings and opens one consumer from the mqSetting properties.
 * For each topic it seeks partition 0 to the final message and polls once. calibrateOneTable
 * decodes that message's key to choose a serialization format, then decodes the value into an
 * event record. When the stored counters differ, it overwrites them in place on the Configuration
 * objects passed in, so the caller's own list is the result.
 */
package com.fr.dp.integration.core.job.schedule;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.job.RealtimeTaskContext;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.serialization.RecordKeySerializer;
import com.fr.dp.integration.core.serialization.RecordValueSerializer;
import com.fr.dp.integration.core.serialization.SerializationFormat;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannelUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;

/**
 * 以kafka中每个topic最后一条记录携带的sourceStat为准，校正finedb中保存的readSucceedRecords、channelRecords等统计信息
 */
public class RealtimeStatisticsCalibrator {
    /**
     * Kept for the calibrator's lifetime; the calibration steps below read only their arguments.
     */
    private final RealtimeTaskContext taskContext;

    public RealtimeStatisticsCalibrator(RealtimeTaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * @param configuration 任务配置
     * @param tableInfos finedb中保存的统计信息
     * @return 校正后的统计信息（即传入的tableInfos）
     */
    protected List<Configuration> calibrateStats(Configuration configuration, List<Configuration> tableInfos) {

        // Keyed by tableFullName so each topic can reach its stored entry; two entries with the
        // same name make Collectors.toMap throw IllegalStateException.
        Map<String, Configuration> tableInfosMap = tableInfos.stream()
                .collect(Collectors.toMap(tableInfo -> tableInfo.getString("tableFullName"), tableInfo -> tableInfo));

        List<Configuration> connections = configuration.getListConfiguration("writer.parameter.connection");
        Map<String, String> topicNameToTableFullName = new HashMap<>();
        Map<String, Long> topicWithOffset = new HashMap<>();
        // Every source mapping across all connections adds one topic; if two mappings name the
        // same topic, the later one replaces the earlier table and offset.
        for (Configuration connection : connections) {
            List<Configuration> sourceMapConfigs = connection.getListConfiguration("sourceMapConfigs");
            for (Configuration sourceMapConfig : sourceMapConfigs) {
                DBTable dbTable = DBTable.ofDBTable(sourceMapConfig.getString("sourceDatabase"),
                        sourceMapConfig.getString("sourceSchema"), sourceMapConfig.getString("sourceTable"));
                String topicName = sourceMapConfig.getString("topicName");
                Long topicOffset = sourceMapConfig.getLong("topicOffset");
                topicWithOffset.put(topicName, topicOffset);
                // The DBTable string form must equal tableFullName in the stored statistics,
                // otherwise calibrateOneTable finds no stored entry for this topic.
                topicNameToTableFullName.put(topicName, dbTable.toString());
            }
        }

        /*
        当 latestOffset > 0 时，表明kafka中还有数据，我们拿到最后一条数据去解析得到统计信息，否则就没有统计信息可以做校正了
         */
        Configuration kafka = configuration.getConfiguration("mqSetting");
        Map<String, Object> properties = kafka.getMap("properties");

        // Try-with-resources closes the consumer once all topics are done, including when an
        // exception escapes the loop.
        try (DPKafkaConsumer<byte[], byte[]> dpKafkaConsumer = KafkaChannelUtils.newDefaultKafkaConsumer(properties)) {

            for (Map.Entry<String, Long> stringLongEntry : topicWithOffset.entrySet()) {
                String topicName = stringLongEntry.getKey();
                String tableFullName = topicNameToTableFullName.get(topicName);
                DPLogger.getLogger().info("table[{}] calibrating statistics", tableFullName);

                // Only partition 0 is inspected, so the last message is taken from that partition
                // alone.
                TopicPartition topicPartition = new TopicPartition(topicName, 0);
                Set<TopicPartition> topicPartitions = Collections.singleton(topicPartition);
                // endOffsets gives the offset the next message would receive; for a partition
                // holding offsets 0 to 41 it returns 42.
                Map<TopicPartition, Long> topicPartitionLongMap = dpKafkaConsumer.endOffsets(topicPartitions);
                Long latestOffset = topicPartitionLongMap.get(topicPartition);
                // Assigning replaces the previous topic's assignment, so one consumer serves each
                // topic in turn and the seek below applies to this partition.
                dpKafkaConsumer.assign(topicPartitions);

                if (latestOffset > 0L) {
                    // endOffset为下一条消息的偏移量，所以需要获取前一个偏移量的数据来解析统计信息
                    dpKafkaConsumer.seek(topicPartition, latestOffset - 1);
                    // A single poll waits up to one second and normally returns just the last
                    // message; if it returns nothing, calibrateOneTable loops over no records and
                    // the table keeps its stored values.
                    ConsumerRecords<byte[], byte[]> records = dpKafkaConsumer.poll(Duration.ofSeconds(1L));

                    // A failure while decoding or calibrating one table is logged and skipped, so
                    // the remaining topics are still calibrated; fields already set before the
                    // failure keep their new values.
                    try {
                        calibrateOneTable(records, tableInfosMap, tableFullName);
                    } catch (Exception ex) {
                        DPLogger.getLogger().error(String.format("[WARN] table[%s] calibrating statistics error, " +
                                "skip calibrate process", tableFullName), ex);
                    }
                } else {
                    // An end offset of 0 means the partition has never held a message, so there is
                    // no sourceStat to compare against.
                    DPLogger.getLogger().info("table[{}] target offset is 0, skip calibrate process", tableFullName);
                }
            }
        }
        // This is the same list instance, with its entries possibly modified.
        return tableInfos;
    }

    private void calibrateOneTable(ConsumerRecords<byte[], byte[]> records, Map<String, Configuration> tableInfosMap,
                                   String tableFullName) {
        // Each polled record is handled in turn; a record whose stat matches moves on to the next,
        // while a record without sourceStat ends work on the whole table.
        for (ConsumerRecord<byte[], byte[]> consumerRecord : records) {

            Map<String, String> keyMap = RecordKeySerializer.deserializeKey(consumerRecord.key());
            // The s_fmt entry holds the numeric code of the format the value was written in; it is
            // parsed as an int and then narrowed to a byte for SerializationFormat.ofCode.
            String serializationFormatCode = keyMap.get("s_fmt");
            SerializationFormat serializationFormat = SerializationFormat.
                    ofCode(Integer.valueOf(serializationFormatCode).byteValue());
            EventRecord eventRecord = RecordValueSerializer.deserialize(serializationFormat,
                    consumerRecord.value());
            eventRecord.setOffset(consumerRecord.offset());
            Map sourceOffset = eventRecord.getSourceOffset();
            if (sourceOffset != null) {
                // sourceStat is a nested map inside the source offset; its values are read as
                // Number, so both int and long encodings work through longValue.
                Map<String, Number> sourceStat = (Map<String, Number>) sourceOffset.get("sourceStat");
                if (sourceStat == null) {
                    DPLogger.getLogger().info("table[{}] have no sourceStat in kafka, skip calibrate process",
                            tableFullName);
                    // Returns rather than continuing, so any later records from the same poll are
                    // not examined.
                    return;
                }

                long calibratedReadSucceedRecords = sourceStat.get("readSucceedRecords").longValue();
                long calibratedReadSucceedBytes = sourceStat.get("readSucceedBytes").longValue();

                Configuration tableCommunication = tableInfosMap.get(tableFullName);
                Long originalReadSucceedRecords = tableCommunication.getLong("readSucceedRecords");
                Long originalReadSucceedBytes = tableCommunication.getLong("readSucceedBytes");
                // Both counters must agree for the table to be left untouched; a difference in
                // either one rewrites all four fields.
                if (originalReadSucceedRecords == calibratedReadSucceedRecords
                        && originalReadSucceedBytes == calibratedReadSucceedBytes) {
                    DPLogger.getLogger().info("table[{}] sourceStat in kafka is the same as statistics in finedb",
                            tableFullName);
                    continue;
                }

                // set readSucceedRecords and readSucceedBytes to calibrated value
                tableCommunication.set("readSucceedRecords", calibratedReadSucceedRecords);
                tableCommunication.set("readSucceedBytes", calibratedReadSucceedBytes);

                // set toSyncRecords and toSyncBytes to calibrated value
                Long originalToSyncRecords = tableCommunication.getLong("channelRecords");
                Long originalToSyncBytes = tableCommunication.getLong("channelBytes");
                // The channel counters shift by the same delta as the read counters: stored
                // channelRecords 100, stored readSucceedRecords 500 and sourceStat 520 give 100 +
                // 520 - 500 = 120. Bytes are adjusted the same way below.
                long calibratedToSyncRecords = originalToSyncRecords
                        + calibratedReadSucceedRecords
                        - originalReadSucceedRecords;
                long calibratedToSyncBytes = originalToSyncBytes
                        + calibratedReadSucceedBytes
                        - originalReadSucceedBytes;
                tableCommunication.set("channelRecords", calibratedToSyncRecords);
                tableCommunication.set("channelBytes", calibratedToSyncBytes);

                DPLogger.getLogger().info("table[{}] saved stats is different from stat in channel, do calibrate " +
                                "operation\n"
                                + "readSucceedRecords: original: {}, calibrated: {}\n"
                                + "readSucceedBytes:   original: {}, calibrated: {}\n"
                                + "toSyncRecords:      original: {}, calibrated: {}\n"
                                + "toSyncBytes:        original: {}, calibrated: {}",
                        tableFullName,
                        originalReadSucceedRecords,
                        calibratedReadSucceedRecords,
                        originalReadSucceedBytes,
                        calibratedReadSucceedBytes,
                        originalToSyncRecords,
                        calibratedToSyncRecords,
                        originalToSyncBytes,
                        calibratedToSyncBytes);
            } else {
                // A record without a source offset is logged and skipped, but unlike a missing
                // sourceStat, the loop goes on to the next record.
                DPLogger.getLogger().info("table[{}] have no sourceStat in kafka, skip calibrate process",
                        tableFullName);
            }
        }
    }
}
