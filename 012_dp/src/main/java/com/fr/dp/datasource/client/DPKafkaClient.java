/*
 * Reads from Kafka using one fixed, immutable set of connection properties. When group.id is
 * configured, reads subscribe through the consumer group; otherwise they assign partitions
 * manually and seek each one to a given offset or to the earliest offset. The positioned consumer
 * is handed to KafkaResultSet or returned to the caller, and is left open for the receiver to
 * close. Offset and timestamp lookups each open a short-lived consumer in try-with-resources,
 * while topic listing, connection tests and broker version queries are delegated to KafkaUtils.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.datasource.common.KafkaValueDeserializer;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.ri.reader.KafkaTopicInfo;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.KafkaResultSet;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * @description: kafka client
 */
public class DPKafkaClient implements DPClient {

    /**
     * The client's own copy of the configuration; every consumer built here starts from it.
     */
    private final Map<String, Object> properties;
    /**
     * encoding and format are only passed on to KafkaResultSet in limitQuery; encoding is also
     * returned by getEncoding.
     */
    private final String encoding;
    private final KafkaStringFormat format;

    // 配置了group.id时使用订阅方式，否则手动分配分区
    private final boolean useGroupId;

    public DPKafkaClient(Map<String, Object> props, String encoding, KafkaStringFormat format) {
        // Guava's builder copies the entries, so later changes to props do not reach this client.
        // A null key or value makes construction fail.
        this.properties = ImmutableMap.<String, Object>builder().putAll(props).build();
        this.encoding = encoding;
        this.format = format;

        // The read mode is decided once here, and both limitQuery and seekTopics branch on it.
        useGroupId = this.properties.containsKey(ConsumerConfig.GROUP_ID_CONFIG);

    }

    public DPResultSet<Column, Record> query(final Map<String, Object> conf, final NRdbmsRecordHandler recordHandler) {
        // Delegates with -1 as the limit.
        return limitQuery(conf, recordHandler, -1);
    }

    @Override
    public DPResultSet<Column, Record> query(final Map<String, Object> conf, final NRdbmsRecordHandler recordHandler,
                                             List<DialectMetaColumn> metaColumns) {
        return limitQuery(conf, recordHandler, metaColumns, -1);
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler,
                                                  int limit) {
        // Delegates with null column metadata.
        return limitQuery(conf, recordHandler, null, limit);
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler,
                                                  List<DialectMetaColumn> metaColumns, int limit) {
        String topic = (String) conf.get("topic");
        // This is an unchecked cast: the keys are partition numbers and the values are the offsets
        // to start from. The map is only read when no group.id is configured.
        Map<Integer, Long> partitionOffsetMap = (Map<Integer, Long>) conf.get("partitionOffsetMap");
        // getProperties supplies String key and value deserializers unless the configuration names
        // its own.
        DPKafkaConsumer<String, String> kafkaConsumer = new DPKafkaConsumer<String, String>(getProperties());
        if (useGroupId) {
            // In group mode, partition assignment and starting positions are left to the consumer
            // group, and partitionOffsetMap is ignored.
            kafkaConsumer.subscribe(Collections.singletonList(topic));
        } else {
            if (Objects.isNull(partitionOffsetMap)) {
                // With no offsets given, every partition of the topic is assigned and then sought
                // to its earliest offset, so the whole retained topic is read.
                List<PartitionInfo> partitionInfos = kafkaConsumer.partitionsFor(topic);
                kafkaConsumer.assign(partitionInfos.stream().map(partitionInfo -> new TopicPartition(topic,
                        partitionInfo.partition())).collect(Collectors.toList()));
                Map<TopicPartition, Long> topicPartitionLongMap =
                        kafkaConsumer.beginningOffsets(partitionInfos.stream().map(partitionInfo -> new TopicPartition
                                (partitionInfo.topic(), partitionInfo.partition())).collect(Collectors.toList()));
                topicPartitionLongMap.forEach(kafkaConsumer::seek);
            } else {
                // Only the partitions named in the map are assigned. For example, {0: 15, 2: 0}
                // reads partition 0 from offset 15 and partition 2 from offset 0, and does not
                // read partition 1.
                kafkaConsumer.assign(partitionOffsetMap.keySet().stream().map(partition -> new TopicPartition(topic, partition)).collect(Collectors.toList()));
                for (Map.Entry<Integer, Long> partitionOffsetEntry : partitionOffsetMap.entrySet()) {
                    kafkaConsumer.seek(new TopicPartition(topic, partitionOffsetEntry.getKey()),
                            partitionOffsetEntry.getValue());
                }
            }

        }

        // The consumer is not closed here; it is handed to KafkaResultSet together with the
        // configured value deserializer name.
        return new KafkaResultSet(kafkaConsumer, limit, recordHandler, metaColumns, format, encoding,
                KafkaValueDeserializer.of(getValueDeserialize()));
    }

    public Map<String, Object> getProperties() {
        // The defaults are put first and the configuration is copied over them, so a configured
        // value.deserializer replaces StringDeserializer. Each call returns a new mutable map.
        Map<String, Object> properties = new HashMap<>();
        properties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        properties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        properties.putAll(this.properties);
        return properties;
    }

    /**
     * 获取topic的每个partition的最小（最开始的）存在的offset
     *
     * @param topics topic集合
     * @return 每个topic每个partition对应的offset的map
     */
    public Map<String, Map<Integer, Long>> getBeginningOffsetMap(List<String> topics) {
        // try-with-resources closes the temporary consumer once the offsets are read.
        try (DPKafkaConsumer kafkaConsumer = new DPKafkaConsumer<>(getProperties())) {
            return getBeginningOffsetMap(kafkaConsumer, topics);
        }
    }

    private Map<String, Map<Integer, Long>> getBeginningOffsetMap(DPKafkaConsumer kafkaConsumer, List<String> topics) {
        List<PartitionInfo> partitionInfos = new ArrayList<>();
        // The partitions of all topics are collected first, so a single beginningOffsets call
        // covers them all.
        topics.stream().map(kafkaConsumer::partitionsFor).forEach(partitionInfos::addAll);
        Map<TopicPartition, Long> topicPartitionLongMap =
                kafkaConsumer.beginningOffsets(partitionInfos.stream().map(partitionInfo -> new TopicPartition
                        (partitionInfo.topic(), partitionInfo.partition())).collect(Collectors.toList()));
        // Regroups the flat result by topic. For example, offsets a-0 → 5 and a-1 → 0 become {"a":
        // {0: 5, 1: 0}}.
        Map<String, Map<Integer, Long>> result = new HashMap<>();
        for (Map.Entry<TopicPartition, Long> topicPartitionLongEntry : topicPartitionLongMap.entrySet()) {
            String topic = topicPartitionLongEntry.getKey().topic();
            int partition = topicPartitionLongEntry.getKey().partition();
            Map<Integer, Long> partitionOffsetMap = result.computeIfAbsent(topic, k -> new HashMap<>());
            partitionOffsetMap.put(partition, topicPartitionLongEntry.getValue());
        }
        return result;
    }


    /**
     * 订阅/分配topic列表，并返回 Consumer 实例
     *
     * @param topicInfos topic列表
     * @return 返回 Consumer 实例
     */
    public DPKafkaConsumer<String, Object> seekTopics(List<KafkaTopicInfo> topicInfos) {
        // Here the String deserializers are put after the copy, so they replace any configured
        // ones, unlike in getProperties.
        Map<String, Object> properties = new HashMap<>(this.properties);
        properties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        properties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        DPKafkaConsumer<String, Object> kafkaConsumer = new DPKafkaConsumer<>(properties);
        if (useGroupId) {
            // Group mode subscribes by topic name only and leaves each topic's partition offset
            // map untouched.
            kafkaConsumer.subscribe(topicInfos.stream().map(KafkaTopicInfo::getTopicName).collect(Collectors.toList()));
        } else {
            for (KafkaTopicInfo topicInfo : topicInfos) {
                // Collects the topic's partitions that have no entry yet in the partition offset
                // map, whose keys are partition numbers written as decimal strings.
                List<TopicPartition> topicPartitions = kafkaConsumer.partitionsFor(topicInfo.getTopicName())
                        .stream()
                        .map(PartitionInfo::partition)
                        .filter(partition -> !topicInfo.getPartitionOffsetMap().containsKey(String.valueOf(partition)))
                        .map(par -> new TopicPartition(topicInfo.getTopicName(), par))
                        .collect(Collectors.toList());
                // Missing partitions get their earliest offset, while existing entries keep their
                // value. For example, partitions 0, 1 and 2 with the map {"1": 100} gain entries
                // for 0 and 2, and partition 1 still starts at 100.
                for (Map.Entry<TopicPartition, Long> entry : kafkaConsumer.beginningOffsets(topicPartitions)
                        .entrySet()) {
                    topicInfo.getPartitionOffsetMap().put(String.valueOf(entry.getKey().partition()), entry.getValue());
                }
            }
            // Flattens every topic's map keys into partitions; a key that is not a number makes
            // Integer.parseInt throw NumberFormatException.
            List<TopicPartition> topicPartitions = topicInfos.stream()
                    .map(topicInfo -> topicInfo.getPartitionOffsetMap().keySet().stream().map(partitionStr -> new TopicPartition(topicInfo.getTopicName(), Integer.parseInt(partitionStr))).collect(Collectors.toList()))
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
            // Assignment has to happen before the seeks, because Kafka rejects seek on a partition
            // the consumer is not assigned.
            kafkaConsumer.assign(topicPartitions);
            for (KafkaTopicInfo topicInfo : topicInfos) {
                for (Map.Entry<String, Long> partitionOffsetEntry : topicInfo.getPartitionOffsetMap().entrySet()) {
                    kafkaConsumer.seek(new TopicPartition(topicInfo.getTopicName(),
                            Integer.parseInt(partitionOffsetEntry.getKey())), partitionOffsetEntry.getValue());
                }
            }
        }

        // Returned open; the caller owns closing it.
        return kafkaConsumer;
    }

    public Set<String> listTopics() {
        return KafkaUtils.listTopics(this.properties);
    }


    /**
     * 测试 kafka 连接
     */
    public void testClient() {
        KafkaUtils.testKafkaConnection(this.properties);
    }

    /**
     * 获取topic每个partition最早可用的offset
     *
     * @param topic kafka topic
     * @return topic 每个partition最早可用的offset
     */
    public Map<Integer, Long> earliestOffset(String topic) {
        // Uses the configured properties directly, not getProperties, so no default deserializers
        // are added; the same holds for the two lookups below.
        try (DPKafkaConsumer kafkaConsumer = new DPKafkaConsumer<>(properties)) {
            return kafkaConsumer.getPartitionOffsetMap(topic);
        }
    }

    /**
     * 获取topic每个partition的最大offset
     *
     * @param topic kafka topic
     * @return topic 每个partition的最大offset
     */
    public Map<Integer, Long> getLatestOffset(String topic) {
        try (DPKafkaConsumer kafkaConsumer = new DPKafkaConsumer<>(properties)) {
            return kafkaConsumer.getPartitionLatestOffsetMap(topic);
        }
    }

    /**
     * 获取指定时间戳的offset
     *
     * @param topic     kafka topic
     * @param timeStamp 时间戳
     * @return topic每个partition在该时间戳对应的offset
     */
    public Map<Integer, Long> getOffsetByTimeStamp(String topic, long timeStamp) {
        try (DPKafkaConsumer kafkaConsumer = new DPKafkaConsumer<>(properties)) {
            return kafkaConsumer.getPartitionOffsetMapByTimeStamp(topic, timeStamp);
        }
    }

    /**
     * 获取topic的时间戳范围
     *
     * @param topic 主题
     * @return 最早时间和最晚时间
     */
    public Pair<Long, Long> getTopicTimeStampRange(String topic) {
        try (DPKafkaConsumer kafkaConsumer = new DPKafkaConsumer<>(properties)) {
            Long earliestTimestamp = null;
            Long latestTimestamp = null;

            // 获取所有分区信息
            List<PartitionInfo> partitionInfos = kafkaConsumer.partitionsFor(topic);
            List<TopicPartition> partitions = partitionInfos.stream()
                    .map(info -> new TopicPartition(topic, info.partition()))
                    .collect(Collectors.toList());

            // 手动分配分区
            kafkaConsumer.assign(partitions);
            // 跳转到最早偏移量
            kafkaConsumer.seekToBeginning(partitions);
            // 取拉取到的消息中最小的时间戳作为最早时间
            ConsumerRecords<String, Object> begin = kafkaConsumer.poll(Duration.ofSeconds(1));
            for (ConsumerRecord<String, Object> record : begin) {
                if (earliestTimestamp == null || record.timestamp() < earliestTimestamp) {
                    earliestTimestamp = record.timestamp();
                }
            }

            // An end offset points one past the last record, so seeking to offset - 1 re-reads the
            // last record. For example, an end offset of 10 seeks to 9.
            Map<TopicPartition, Long> endOffsets = kafkaConsumer.endOffsets(partitions);
            // 跳转最近偏移量前一条数据，空分区跳过
            endOffsets.forEach((topicPartition, offset) -> {
                // Partitions with end offset 0 hold no records and are not sought.
                if (offset > 0) {
                    kafkaConsumer.seek(topicPartition, offset - 1);
                }
            });
            // The latest time is the maximum timestamp among records returned by this second poll.
            ConsumerRecords<String, Object> end = kafkaConsumer.poll(Duration.ofSeconds(1));
            for (ConsumerRecord<String, Object> record : end) {
                if (latestTimestamp == null || record.timestamp() > latestTimestamp) {
                    latestTimestamp = record.timestamp();
                }
            }
            // Either side of the pair may be null when its poll returned no records.
            return Pair.of(earliestTimestamp, latestTimestamp);
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public String getValueDeserialize() {
        // Returns the configured value.deserializer class name, falling back to
        // StringDeserializer. limitQuery passes this name to KafkaValueDeserializer.of.
        return Optional.ofNullable((String) properties.get("value.deserializer"))
                .orElse(StringDeserializer.class.getName());
    }


    public String getBrokerInnerVersionInfo() {
        // Delegates to KafkaUtils with the configured properties, as listTopics and testClient do.
        return KafkaUtils.getKafkaBrokerInnerVersionInfo(properties);
    }
}
