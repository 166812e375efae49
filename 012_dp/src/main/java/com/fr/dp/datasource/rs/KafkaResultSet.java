/*
 * Reads Kafka messages through a consumer as rows, polling in one-second batches and buffering
 * them in a queue. When no columns are supplied, the constructor samples messages up to the
 * monitor's parse number and infers data column types from their values. It then lays out columns
 * as key, data columns, then topic, partition, offset and timestamp. next drains the queue, polls
 * again when it is empty, and stops at the row limit or at the first empty poll; close closes the
 * consumer.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.client.KafkaStringFormat;
import com.fr.dp.datasource.common.KafkaValueDeserializer;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.datasource.utils.KafkaReadUtils;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.Configuration;
import com.fr.third.guava.collect.ImmutableList;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.sql.Types;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;

public class KafkaResultSet extends AbstractResultSet<Column, Record> {
    private final DPKafkaConsumer kafkaConsumer;
    private final int limit;

    private final NRdbmsRecordHandler recordHandler;
    private static final int PRODUCER_CONSUMER_CLOSE_TIMEOUT_SECONDS = 1;
    /**
     * Set once a poll returns nothing; after that, next keeps returning false without polling.
     */
    private boolean finish = false;

    private static final List<DialectMetaColumn> INTERNAL_META_COLUMNS = ImmutableList.<DialectMetaColumn>builder()
            .add(DialectMetaColumn.of("_fdl_key", Types.VARCHAR, "VARCHAR", "VARCHAR", 255, 0, "varchar"))
            .add(DialectMetaColumn.of("_fdl_topic", Types.VARCHAR, "VARCHAR", "VARCHAR", 255, 0, "varchar"))
            .add(DialectMetaColumn.of("_fdl_partition", Types.INTEGER, "INTEGER", "INTEGER", 255, 0, "integer"))
            .add(DialectMetaColumn.of("_fdl_offset", Types.BIGINT, "BIGINT", "BIGINT", 255, 0, "bigint"))
            .add(DialectMetaColumn.of("_fdl_timestamp", Types.BIGINT, "BIGINT", "BIGINT", 255, 0, "bigint")).build();

    /**
     * Set only when columns are inferred; while it is null, each message is mapped by fixed column
     * names instead.
     */
    private List<DialectMetaColumn> dataColumns;

    private List<DialectMetaColumn> metaColumns;

    /**
     * Holds polled messages not yet turned into rows, including those consumed while sampling, so
     * sampled messages are still returned by next.
     */
    private final Queue<ConsumerRecord<String, Object>> consumerRecords;

    private Record currentRecord;

    private final KafkaValueDeserializer valueDeserializer;
    private final String encoding;

    private final KafkaStringFormat format;

    public KafkaResultSet(DPKafkaConsumer kafkaConsumer, int limit, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, KafkaStringFormat format, String encoding, KafkaValueDeserializer valueDeserializer) {
        this.kafkaConsumer = kafkaConsumer;
        this.limit = limit;
        this.recordHandler = recordHandler;
        this.metaColumns = metaColumns;
        this.consumerRecords = new LinkedList<>();
        this.format = format;
        this.encoding = encoding;
        this.valueDeserializer = valueDeserializer;
        if (CollectionUtils.isEmpty(metaColumns)) {
            Set<String> columnNameSet = new LinkedHashSet<>();

            int parseNumber = ResourcesMonitor.get().getParseNumber();
            List<Configuration> configurations = new ArrayList<>();
            // Sampling stops once parseNumber configurations are collected or a one-second poll
            // returns nothing.
            while (configurations.size() < parseNumber) {
                ConsumerRecords<String, Object> poll = this.kafkaConsumer.poll(Duration.ofSeconds(1));
                Iterator<ConsumerRecord<String, Object>> iterator = poll.iterator();
                if (!iterator.hasNext()) {
                    break;
                }
                while (iterator.hasNext()) {
                    ConsumerRecord<String, Object> record = iterator.next();
                    // Every message in the batch is queued, even past the sample size or when its
                    // value does not parse. Example: with parseNumber 2 and a batch of 5, all 5
                    // are queued and, if the first two parse, 2 are sampled.
                    this.consumerRecords.offer(record);
                    if (configurations.size() >= parseNumber) {
                        continue;
                    }
                    Configuration configuration = KafkaReadUtils.parseConfiguration(record, this.valueDeserializer, this.encoding);
                    if (configuration == null) {
                        continue;
                    }
                    // The LinkedHashSet keeps column names unique and in first-seen order across
                    // all samples.
                    columnNameSet.addAll(configuration.keySet());
                    configurations.add(configuration);
                }
            }
            List<List<Object>> solvedRows = new ArrayList<>();
            for (Configuration configuration : configurations) {
                // Each sample becomes a row with one slot per collected name in set order, which
                // DPColumnTypeResolver uses to type the columns.
                List<Object> solvedRow = columnNameSet.stream().map(configuration::get).collect(Collectors.toList());
                solvedRows.add(solvedRow);
            }
            ColumnTypeResolver columnTypeResolver = new DPColumnTypeResolver(solvedRows, new ArrayList<>(columnNameSet));
            this.metaColumns = new ArrayList<>();
            // This layout must match the order dealWithData fills values in: key first, inferred
            // data columns, then topic, partition, offset and timestamp.
            this.metaColumns.add(INTERNAL_META_COLUMNS.get(0));
            this.dataColumns = columnTypeResolver.resolveColumns();
            this.metaColumns.addAll(this.dataColumns);
            this.metaColumns.addAll(INTERNAL_META_COLUMNS.subList(1, INTERNAL_META_COLUMNS.size()));
        } else {
            this.metaColumns = metaColumns;
        }
    }

    @Override
    public boolean next() {
        // A negative limit means no limit; otherwise, with limit 3, no further row is read once
        // curs + 1 reaches 3.
        if ((limit >= 0 && limit <= (curs + 1)) || finish) {
            return false;
        }
        DefaultRecord defaultRecord = null;
        // Loops because dealWithData returns null for a JSON message whose value cannot be parsed;
        // that message is skipped and the next one is taken.
        while (defaultRecord == null) {
            if (this.consumerRecords.isEmpty()) {
                ConsumerRecords<String, Object> poll = kafkaConsumer.poll(Duration.ofSeconds(1));
                Iterator<ConsumerRecord<String, Object>> iterator = poll.iterator();
                if (!iterator.hasNext()) {
                    finish = true;
                    return false;
                }
                this.consumerRecords.clear();
                while (iterator.hasNext()) {
                    ConsumerRecord<String, Object> next = iterator.next();
                    this.consumerRecords.add(next);
                }
            }
            ConsumerRecord<String, Object> consumerRecord = consumerRecords.poll();
            defaultRecord = dealWithData(consumerRecord);
        }
        // currentRecord is replaced only on success, so after next returns false getRow still
        // gives the last row read.
        currentRecord = defaultRecord;
        curs++;
        return true;
    }

    private DefaultRecord dealWithData(ConsumerRecord<String, Object> consumerRecord) {
        // When the caller supplied the columns, values are picked by column name instead of by the
        // inferred layout.
        if (dataColumns == null) {
            return dealWithDataByMetaColumns(consumerRecord);
        }
        List<Object> datas = new ArrayList<>();
        datas.add(consumerRecord.key());
        // Data column values are read only for JSON format; otherwise only the key and the four
        // trailing fields are added.
        if (format == KafkaStringFormat.JSON) {
            Configuration configuration = KafkaReadUtils.parseConfiguration(consumerRecord, this.valueDeserializer, this.encoding);
            if (configuration == null) {
                return null;
            }
            for (DialectMetaColumn metaColumn : dataColumns) {
                Object data = configuration.get(metaColumn.getName());
                datas.add(data);
            }
        }
        datas.add(consumerRecord.topic());
        datas.add(consumerRecord.partition());
        datas.add(consumerRecord.offset());
        datas.add(consumerRecord.timestamp());
        DefaultRecord defaultRecord = new DefaultRecord();
        recordHandler.wrapperRecord(defaultRecord, datas, this.metaColumns);
        return defaultRecord;
    }

    private DefaultRecord dealWithDataByMetaColumns(ConsumerRecord<String, Object> consumerRecord) {
        List<Object> datas = new ArrayList<>();
        this.metaColumns.forEach(metaColumn -> setDataByMetaColumn(metaColumn, consumerRecord, datas));
        DefaultRecord defaultRecord = new DefaultRecord();
        recordHandler.wrapperRecord(defaultRecord, datas, metaColumns);
        return defaultRecord;
    }

    private void setDataByMetaColumn(DialectMetaColumn metaColumn, ConsumerRecord<String, Object> consumerRecord, List<Object> datas) {
        // The recognized names are key, topic, partition, offset, timestamp and value. The value
        // is turned into text with String.valueOf, and any other name gets null so every column
        // still has a slot.
        switch (metaColumn.getName()) {
            case "key":
                datas.add(consumerRecord.key());
                break;
            case "topic":
                datas.add(consumerRecord.topic());
                break;
            case "partition":
                datas.add(consumerRecord.partition());
                break;
            case "offset":
                datas.add(consumerRecord.offset());
                break;
            case "timestamp":
                datas.add(consumerRecord.timestamp());
                break;
            case "value":
                datas.add(String.valueOf(consumerRecord.value()));
                break;
            default:
                datas.add(null);
        }
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public Record getRow() {
        return this.currentRecord;
    }

    public int columnSize() {
        return this.metaColumns.size();
    }

    @Override
    public void close() {
        // Waits at most PRODUCER_CONSUMER_CLOSE_TIMEOUT_SECONDS (1 second) for the consumer to
        // close.
        kafkaConsumer.close(Duration.ofSeconds(PRODUCER_CONSUMER_CLOSE_TIMEOUT_SECONDS));
    }
}
