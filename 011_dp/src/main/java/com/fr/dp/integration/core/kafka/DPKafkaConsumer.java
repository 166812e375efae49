package com.fr.dp.integration.core.kafka;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndTimestamp;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A Kafka consumer with the offset look-ups of whole topics.
 */
public class DPKafkaConsumer<K, V> extends KafkaConsumer<K, V> {

    public DPKafkaConsumer(Map<String, Object> configs) {
        super(configs);
    }

    public DPKafkaConsumer(Properties properties) {
        super(properties);
    }

    /**
     * The earliest offset still present, per partition of the topic.
     */
    public Map<Integer, Long> getPartitionOffsetMap(String topic) {
        return byPartition(beginningOffsets(topicPartitions(topic)));
    }

    /**
     * The offset after the last message, per partition of the topic.
     */
    public Map<Integer, Long> getPartitionLatestOffsetMap(String topic) {
        return byPartition(endOffsets(topicPartitions(topic)));
    }

    /**
     * Per partition, the offset of the first message at or after the time; the end offset when
     * there is none.
     */
    public Map<Integer, Long> getPartitionOffsetMapByTimeStamp(String topic, long timeStamp) {
        List<TopicPartition> partitions = topicPartitions(topic);
        Map<TopicPartition, Long> query = new HashMap<>();
        for (TopicPartition partition : partitions) {
            query.put(partition, timeStamp);
        }
        Map<TopicPartition, OffsetAndTimestamp> found = offsetsForTimes(query);
        Map<TopicPartition, Long> endOffsets = endOffsets(partitions);
        Map<Integer, Long> result = new HashMap<>();
        for (TopicPartition partition : partitions) {
            OffsetAndTimestamp offset = found.get(partition);
            result.put(partition.partition(), offset == null ? endOffsets.get(partition) : offset.offset());
        }
        return result;
    }

    private List<TopicPartition> topicPartitions(String topic) {
        List<TopicPartition> partitions = new ArrayList<>();
        List<PartitionInfo> infos = partitionsFor(topic);
        if (infos != null) {
            for (PartitionInfo info : infos) {
                partitions.add(new TopicPartition(topic, info.partition()));
            }
        }
        return partitions;
    }

    private static Map<Integer, Long> byPartition(Map<TopicPartition, Long> offsets) {
        Map<Integer, Long> result = new HashMap<>();
        for (Map.Entry<TopicPartition, Long> entry : offsets.entrySet()) {
            result.put(entry.getKey().partition(), entry.getValue());
        }
        return result;
    }
}
