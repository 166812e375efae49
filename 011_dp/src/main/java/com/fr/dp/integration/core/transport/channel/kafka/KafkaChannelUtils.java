package com.fr.dp.integration.core.transport.channel.kafka;

import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.kafka.DPKafkaProducer;
import com.fr.dp.log.DPLogger;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Producers and consumers of the record channel, and the positioning of the consumer on the
 * channel topics. Each topic of the channel has one partition, partition 0.
 */
public class KafkaChannelUtils {

    private static final int CHANNEL_PARTITION = 0;

    private KafkaChannelUtils() {
    }

    public static DPKafkaProducer<byte[], byte[]> newDefaultKafkaProducer(Map<String, Object> properties) {
        Map<String, Object> configs = new HashMap<>(properties);
        configs.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
        configs.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
        return new DPKafkaProducer<>(configs);
    }

    public static DPKafkaProducer<String, String> newStringKafkaProducer(Map<String, Object> properties) {
        Map<String, Object> configs = new HashMap<>(properties);
        configs.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        configs.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        return new DPKafkaProducer<>(configs);
    }

    /**
     * A consumer positioned by hand (assign and seek), with no offset commits.
     */
    public static DPKafkaConsumer<byte[], byte[]> newDefaultKafkaConsumer(Map<String, Object> properties) {
        Map<String, Object> configs = new HashMap<>(properties);
        configs.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class.getName());
        configs.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class.getName());
        configs.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        return new DPKafkaConsumer<>(configs);
    }

    /**
     * Assigns the topics to the consumer and seeks each: a topic being fully synced again, or one
     * with no saved offset, to its end (its old messages are not wanted); any other to its saved
     * offset, kept within the offsets still present. Returns the position of each topic.
     */
    public static Map<String, Long> assignTopicsAndSeekOffsets(DPKafkaConsumer<byte[], byte[]> consumer,
                                                               Map<String, Long> topicWithOffset, Set<String> fullSyncTopics) {
        List<TopicPartition> partitions = toPartitions(topicWithOffset.keySet());
        consumer.assign(partitions);
        Map<TopicPartition, Long> beginningOffsets = consumer.beginningOffsets(partitions);
        Map<TopicPartition, Long> endOffsets = consumer.endOffsets(partitions);
        Map<String, Long> positions = new HashMap<>();
        for (TopicPartition partition : partitions) {
            String topic = partition.topic();
            Long savedOffset = topicWithOffset.get(topic);
            long begin = beginningOffsets.getOrDefault(partition, 0L);
            long end = endOffsets.getOrDefault(partition, 0L);
            long offset;
            if (fullSyncTopics.contains(topic) || savedOffset == null) {
                offset = end;
            } else {
                offset = Math.min(Math.max(savedOffset, begin), end);
                if (offset != savedOffset) {
                    DPLogger.getLogger().warn("topic[{}] saved offset {} is out of [{}, {}], seek to {}", topic, savedOffset, begin, end, offset);
                }
            }
            consumer.seek(partition, offset);
            positions.put(topic, offset);
        }
        return positions;
    }

    /**
     * Moves the consumer to the end of the topics, skipping their messages. Returns the new
     * position of each topic. Holds the consumer, as the channel's poll does, since a resync calls
     * it from its own thread.
     */
    public static Map<String, Long> seekOffsets(DPKafkaConsumer<byte[], byte[]> consumer, List<String> topicNames) {
        List<TopicPartition> partitions = toPartitions(topicNames);
        Map<String, Long> positions = new HashMap<>();
        synchronized (consumer) {
            Map<TopicPartition, Long> endOffsets = consumer.endOffsets(partitions);
            for (TopicPartition partition : partitions) {
                long end = endOffsets.getOrDefault(partition, 0L);
                consumer.seek(partition, end);
                positions.put(partition.topic(), end);
            }
        }
        return positions;
    }

    private static List<TopicPartition> toPartitions(Collection<String> topics) {
        List<TopicPartition> partitions = new ArrayList<>();
        for (String topic : topics) {
            partitions.add(new TopicPartition(topic, CHANNEL_PARTITION));
        }
        return partitions;
    }
}
