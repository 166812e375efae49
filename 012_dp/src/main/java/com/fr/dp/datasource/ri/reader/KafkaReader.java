/*
 * Streams records from Kafka topics into the realtime pipeline as insert events. doStart spawns a
 * worker thread that opens a consumer from a pooled connection and seeks it using the topic infos.
 * The worker then polls until the reader stops. Each record is turned into a DataEventRecord by
 * initDataEventRecord, given a source-offset snapshot, and passed to handleRecord. The partition
 * offset maps inside the KafkaTopicInfo objects are shared state that this loop advances record by
 * record. doStop closes the consumer and interrupts the worker, and subclasses override
 * initDataEventRecord to change how columns are built.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.client.DPKafkaClient;
import com.fr.dp.datasource.client.KafkaStringFormat;
import com.fr.dp.datasource.common.KafkaValueDeserializer;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.datasource.utils.KafkaReadUtils;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.OffsetOutOfRangeException;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.InterruptException;

public class KafkaReader extends AbstractReaderWithMonitor {
    /**
     * Localized labels under which the loop step and the per-record read position are reported to
     * the metric.
     */
    private static final String LOOP_READ_KAFKA_STEP_NAME = I18nUtil.getLocText("FDL_Kafka_Loop_Read_Step_Name");
    private static final String READ_KAFKA_TOPIC_POSITION = I18nUtil.getLocText("FDL_Kafka_Loop_Read_Message_Position");
    private static final String NAME = "KafkaReader";
    private final String taskId;
    private final String connName;
    private final List<KafkaTopicInfo> topicInfos;
    protected final KafkaStringFormat format;
    protected final Map<String, KafkaTopicInfo> topicInfoMap;
    /**
     * The thread that called doStart; the worker interrupts it on an unexpected read error, just
     * before calling stop().
     */
    private Thread readerThread;
    /**
     * Worker running startKafkaReader; doStop interrupts it after closing the consumer.
     */
    private Thread thread;
    /**
     * Assigned only inside startKafkaReader on the worker thread, so it stays null until the
     * worker has reached that point.
     */
    private DPKafkaConsumer<String, Object> kafkaConsumer;
    /**
     * Both this and valueDeserializer come from the client before the first poll; the JSON path of
     * initDataEventRecord depends on them.
     */
    protected String encoding;
    protected KafkaValueDeserializer valueDeserializer;
    private final LoopStepMetric metric;
    /**
     * Used both as the pause after a drained poll and as the close timeout in doStop.
     */
    private static final int WAITING_TIME_SECOND = 4;


    public KafkaReader(String taskId, RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler,
                       String connName, List<KafkaTopicInfo> topicInfos, KafkaStringFormat format, LoopStepMetric metric,
                       long metricFlushIntervalMS) {
        super(NAME, logAdapter, realtimeRecordHandler,
                new ScheduleLogBasedMonitor(String.format("KafkaReaderMonitor-%s", taskId), logAdapter, metric,
                        metricFlushIntervalMS));
        this.taskId = taskId;
        this.metric = metric;
        this.connName = connName;
        // Indexed by topic name so each record can find its info; Collectors.toMap throws
        // IllegalStateException if two infos share a topic name.
        this.topicInfoMap = topicInfos.stream().collect(Collectors.toMap(KafkaTopicInfo::getTopicName, Function.identity()));
        this.topicInfos = topicInfos;
        this.format = format;
    }

    @Override
    protected void doStart() {
        // Captured here because startKafkaReader runs on a different thread and needs a handle to
        // the caller's thread.
        this.readerThread = Thread.currentThread();
        this.thread = new Thread(this::startKafkaReader, "KafkaReader-" + taskId);
        thread.start();
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.KAFKA_TOPIC;
    }

    private void startKafkaReader() {
        logAdapter.infoTaskSourcePrepare(I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Reader_Start"),
                I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Reader_Start_Offset_Info", this.topicInfoMap.toString()));
        DPNRdbmsConnection<DPKafkaClient> nRdbmsConnection = DPConnectionPool.getNRdbmsConnection(connName, "kafka");
        DPKafkaClient dpClient = nRdbmsConnection.getDPClient();
        // seekTopics receives the topic infos together with their partition offset maps.
        kafkaConsumer = dpClient.seekTopics(topicInfos);
        encoding = dpClient.getEncoding();
        valueDeserializer = KafkaValueDeserializer.of(dpClient.getValueDeserialize());
        metric.start(LOOP_READ_KAFKA_STEP_NAME);
        while (isRunning()) {
            try {
                metric.newLoop();
                // drain everything available, then wait before polling again
                ConsumerRecords<String, Object> consumerRecords = kafkaConsumer.poll(Duration.ofSeconds(1));
                // metric.newLoop runs once per outer pass, so a single metric loop spans the whole
                // drain, however many polls it takes; only an empty poll leads to the sleep.
                while (!consumerRecords.isEmpty()) {
                    for (ConsumerRecord<String, Object> consumerRecord : consumerRecords) {
                        dealResultSetResultSet(consumerRecord);
                    }
                    consumerRecords = kafkaConsumer.poll(Duration.ofSeconds(1));
                }
                TimeUnit.SECONDS.sleep(WAITING_TIME_SECOND);
            } catch (OffsetOutOfRangeException offsetOutOfRangeException) {
                dealInvalidOffset(offsetOutOfRangeException.offsetOutOfRangePartitions());
            } catch (InterruptedException ignore) {
                break;
            } catch (InterruptException ignore) {
                break;
            } catch (Exception ex) {
                logAdapter.errorTaskSourceRead(I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Reader_Failed"), ex);
                readerThread.interrupt();
                stop();
            }
        }
    }

    /**
     * Logs each partition with the offset that was rejected, then asks the consumer for the
     * beginning offset of those partitions and seeks there. For example, a partition at offset 500
     * whose earliest available offset is 800 is logged with 500 and then resumes from 800.
     */
    private void dealInvalidOffset(Map<TopicPartition, Long> topicPartitionLongMap) {
        for (Map.Entry<TopicPartition, Long> topicPartitionLongEntry : topicPartitionLongMap.entrySet()) {
            logAdapter.errorTableSourceRead(DBTable.ofDataBaseTable("_fdl_kafka_db_name", topicPartitionLongEntry.getKey().topic()),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Offset_Invalid"),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Offset_Invalid_Detail",
                            topicPartitionLongEntry.getKey().topic(), String.valueOf(topicPartitionLongEntry.getKey().partition()), String.valueOf(topicPartitionLongEntry.getValue())));
        }
        final Map<TopicPartition, Long> newTopicPartitionLongMap = kafkaConsumer.beginningOffsets(topicPartitionLongMap.keySet());
        for (Map.Entry<TopicPartition, Long> topicPartitionLongEntry : newTopicPartitionLongMap.entrySet()) {
            logAdapter.errorTableSourceRead(DBTable.ofDataBaseTable("_fdl_kafka_db_name", topicPartitionLongEntry.getKey().topic()),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Update_Offset"),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Update_Offset_Detail",
                            topicPartitionLongEntry.getKey().topic(), String.valueOf(topicPartitionLongEntry.getKey().partition()), String.valueOf(topicPartitionLongEntry.getValue())));
            kafkaConsumer.seek(topicPartitionLongEntry.getKey(), topicPartitionLongEntry.getValue());
        }
    }

    /**
     * When initDataEventRecord returns null the record is dropped before its offset is written, so
     * partitionOffsetMap still points at it.
     */
    private void dealResultSetResultSet(ConsumerRecord<String, Object> consumerRecord) {
        String topic = consumerRecord.topic();
        KafkaTopicInfo kafkaTopicInfo = topicInfoMap.get(topic);
        DataEventRecord dataEventRecord = initDataEventRecord(consumerRecord);
        if (dataEventRecord == null) {
            return;
        }
        Map<String, Object> sourceOffSet = new HashMap<>();
        Map<String, Long> partitionOffsetMap = kafkaTopicInfo.getPartitionOffsetMap();
        // Stores the next offset to read, not the one just read: a record at offset 41 in
        // partition 2 sets entry "2" to 42, so resuming from this map does not repeat the record.
        partitionOffsetMap.put(String.valueOf(consumerRecord.partition()), consumerRecord.offset() + 1);
        sourceOffSet.put("topic", consumerRecord.topic());
        // Copied so that later updates to the shared map do not change offsets already attached to
        // earlier records; each snapshot carries every partition known for the topic.
        sourceOffSet.put("partitionOffsetMap", new HashMap<>(partitionOffsetMap));
        sourceOffSet.put("timestamp", consumerRecord.timestamp());
        // The record timestamp is in epoch milliseconds, as Kafka reports it.
        metric.flushMessageTime(Instant.ofEpochMilli(consumerRecord.timestamp()));
        metric.recordSnapshot(READ_KAFKA_TOPIC_POSITION,
                String.format("partition : %s , offset \uff1a %s", consumerRecord.partition(), consumerRecord.offset()));
        dataEventRecord.setSourceOffset(sourceOffSet);
        try {
            handleRecord(dataEventRecord);
        } catch (InterruptedException ex) {
            TerminableExceptionUtils.throwTerminableException("Interrupt realtime task");
        }
    }

    /**
     * For JSON format the value is parsed with the client's deserializer and encoding. A parse
     * failure is logged and returns null, so the record is skipped. Each configured column is
     * filled by applying its converter to the parsed field of the same name. Other formats get
     * only the metadata columns. The _fdl_ metadata columns are added after the parsed ones for
     * every format, so a parsed column with one of those names is overwritten.
     */
    protected DataEventRecord initDataEventRecord(ConsumerRecord<String, Object> consumerRecord) {
        String topic = consumerRecord.topic();
        DataEventRecord dataEventRecord = new DataEventRecord();
        KafkaTopicInfo kafkaTopicInfo = topicInfoMap.get(topic);
        dataEventRecord.setSourceDBTable(kafkaTopicInfo.getDbTable());
        Map<String, Column> result = new HashMap<>();
        if (format == KafkaStringFormat.JSON) {
            Configuration configuration = KafkaReadUtils.parseConfiguration(consumerRecord, valueDeserializer, encoding);
            if (configuration == null) {
                logAdapter.errorTableSourceRead(DBTable.ofDataBaseTable("_fdl_kafka_db_name", consumerRecord.topic()),
                        I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Json_Parse_Failed"),
                        I18nUtil.getLocText("Dec-Fdl_Pipeline_Kafka_Json_Parse_Failed_Detail",
                                consumerRecord.topic(), String.valueOf(consumerRecord.partition()), String.valueOf(consumerRecord.offset())));
                return null;
            }
            for (String columnName : kafkaTopicInfo.getColumns()) {
                // The connector builds readerFunctions from this same column list, so each
                // configured column has a converter.
                result.put(columnName, kafkaTopicInfo.getReaderFunctions().get(columnName).apply(configuration.get(columnName)));
            }
        }
        // A record without a key still gets the column, holding an empty StringColumn.
        result.put("_fdl_key", consumerRecord.key() == null ? new StringColumn() : new StringColumn(consumerRecord.key()));
        result.put("_fdl_topic", new StringColumn(consumerRecord.topic()));
        result.put("_fdl_partition", new LongColumn(consumerRecord.partition()));
        result.put("_fdl_offset", new LongColumn(consumerRecord.offset()));
        result.put("_fdl_timestamp", new LongColumn(consumerRecord.timestamp()));
        // Every message becomes an INSERT; Kafka records carry no update or delete semantics here.
        dataEventRecord.setType(EventRecordType.INSERT);
        dataEventRecord.setAfterColumns(result);
        return dataEventRecord;
    }

    @Override
    protected void doStop() {
        try {
            kafkaConsumer.close(Duration.ofSeconds(WAITING_TIME_SECOND));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(),e);
        }
        thread.interrupt();
    }
}
