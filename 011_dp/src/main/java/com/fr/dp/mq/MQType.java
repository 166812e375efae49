/*
 * Maps the numeric message-queue type stored in configuration to its config entity class, which
 * MQConfigEntity uses as the JSON parse target.
 */
package com.fr.dp.mq;

import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.mq.entity.kafka.KafkaConfigEntity;

public enum MQType {
    KAFKA(0, KafkaConfigEntity.class),

    ;
    final int type;

    final Class<? extends MQConfigEntity> clazz;

    MQType(int type, Class<? extends MQConfigEntity> clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public int getType() {
        return type;
    }

    public Class<? extends MQConfigEntity> getClazz() {
        return clazz;
    }

    public static MQType of(int type) {
        for (MQType value : values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        // Unknown codes fall back to KAFKA instead of failing, e.g. of(7) returns KAFKA.
        return KAFKA;
    }
}
