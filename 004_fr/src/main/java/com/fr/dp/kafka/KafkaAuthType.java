/*
 * Lists the Kafka authentication modes, each tied to a numeric code that is also its JSON form;
 * lookups by code or by name fall back to NONE when nothing matches.
 */
package com.fr.dp.kafka;

import com.fr.third.fasterxml.jackson.annotation.JsonValue;

public enum KafkaAuthType {
    /**
     * 不启用任何认证
     */
    NONE(0),
    /**
     * SASL_PLAINTEXT认证
     */
    NORMAL(1),
    /**
     * GSSAPI Kerberos认证
     */
    KERBEROS(2);

    @JsonValue
    final int type;

    KafkaAuthType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static KafkaAuthType of(int type) {
        for (KafkaAuthType value : KafkaAuthType.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        //默认返回无认证类型
        return NONE;
    }

    /**
     * Matches the constant name case-insensitively, so "kerberos" gives KERBEROS; null never
     * matches and yields NONE.
     */
    public static KafkaAuthType format(String type){
        for (KafkaAuthType value : KafkaAuthType.values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        //默认返回无认证类型
        return NONE;
    }


}
