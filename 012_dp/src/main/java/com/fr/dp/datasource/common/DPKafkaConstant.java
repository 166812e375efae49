/*
 * Constant keys, _fdl_ column names and Kafka deserializer settings kept together in one
 * interface.
 */
package com.fr.dp.datasource.common;

public interface DPKafkaConstant {
    String TOPIC = "topic";
    String PARTITION_OFFSET_MAP = "partitionOffsetMap";
    String VALUE_DESERIALIZER_TYPE = "valueDeserializerType";
    String FORMAT = "format";

    String KEY_COLUMN = "_fdl_key";
    String TOPIC_COLUMN = "_fdl_topic";
    String PARTITION_COLUMN = "_fdl_partition";
    String OFFSET_COLUMN = "_fdl_offset";
    String TIMESTAMP_COLUMN = "_fdl_timestamp";
    String VALUE_COLUMN = "_fdl_value";

    /**
     * Equals the class name of Kafka's StringDeserializer, one of the two names
     * KafkaValueDeserializer.of accepts.
     */
    String STRING_DESERIALIZER = "org.apache.kafka.common.serialization.StringDeserializer";
    String AUTO_OFFSET_RESET_DEFAULT = "none";

    /**
     * Holds the ByteArrayDeserializer class name, the other name KafkaValueDeserializer.of
     * accepts.
     */
    String BYTE_ARRAY_SERIALIZER = "org.apache.kafka.common.serialization.ByteArrayDeserializer";

    // 设置超时时间为1秒
    int POLL_TIMEOUT_SECONDS = 1;

    String KAFKA_DB_NAME = "_fdl_kafka_db_name";
}
