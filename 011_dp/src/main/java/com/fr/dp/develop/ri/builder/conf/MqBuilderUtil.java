/*
 * Turns a message-queue configuration into a Configuration object, and only Kafka is supported.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.dp.integration.configuration.mq.KafkaSettingBuilder;
import com.fr.dp.mq.MQType;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.mq.entity.kafka.KafkaConfigEntity;
import com.fr.dp.util.Configuration;

public class MqBuilderUtil {

    /**
     * mq设置
     *
     * @param mqConfigEntity mq配置
     * @return mq设置
     */
    public static Configuration buildMqSetting(MQConfigEntity mqConfigEntity) {
        // A null entity or a non-Kafka type yields null; for Kafka the entity is cast to
        // KafkaConfigEntity, and its temporary storage days and extra properties are passed to a
        // fresh KafkaSettingBuilder.
        if (mqConfigEntity != null && mqConfigEntity.getType() == MQType.KAFKA) {
            KafkaConfigEntity kafkaConfigEntity = (KafkaConfigEntity) mqConfigEntity;
            KafkaSettingBuilder kafkaSettingBuilder = new KafkaSettingBuilder();
            return kafkaSettingBuilder.newKafka().wTemporaryStorageDay(
                    kafkaConfigEntity.getTemporaryStorageDay()
            ).wProperties(kafkaConfigEntity.getProperties()).build();
        }
        return null;
    }
}
