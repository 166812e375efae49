/*
 * Builds the Kafka message-queue setting. newKafka creates the Configuration, and
 * wTemporaryStorageDay and wProperties add keys. The whole properties map goes under the single
 * key properties. build returns the same object.
 */
package com.fr.dp.integration.configuration.mq;

import com.fr.dp.util.Configuration;

import java.util.Map;

public class KafkaSettingBuilder {

    protected Configuration kafka;

    public KafkaSettingBuilder newKafka() {
        kafka = Configuration.newDefault();
        return this;
    }

    public KafkaSettingBuilder wTemporaryStorageDay(int temporaryStorageDay) {
        kafka.set("temporaryStorageDay", temporaryStorageDay);
        return this;
    }

    public KafkaSettingBuilder wProperties(Map<String, Object> map) {
        kafka.set("properties", map);
        return this;
    }

    public Configuration build() {
        return kafka;
    }

}
