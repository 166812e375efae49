/*
 * Turns a Kafka record value into a String for a given Kafka deserializer class name. of picks the
 * constant by fully qualified class name, then deserialize either casts the value to String or
 * decodes its bytes with the named charset.
 */
package com.fr.dp.datasource.common;

import com.fr.dp.util.StringUtils;

import java.nio.charset.Charset;

import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;

public enum KafkaValueDeserializer {
    StringDeserializer(){
        @Override
        public String deserialize(Object value, String encode) {
            return (String)value;
        }
    },
    ByteArrayDeserializer(){
        @Override
        public String deserialize(Object value, String encode) {
            return new String((byte[])value, Charset.forName(encode));
        }
    };

    public abstract String deserialize(Object value, String encode);

    public static KafkaValueDeserializer of(String deserializerName){
        // StringDeserializer.class here names the imported Kafka class, not the enum constant, so
        // the match is against its fully qualified name.
        if (StringUtils.equals(StringDeserializer.class.getName(), deserializerName)){
            return StringDeserializer;
        }
        if (StringUtils.equals(ByteArrayDeserializer.class.getName(), deserializerName)){
            return ByteArrayDeserializer;
        }
        throw new UnsupportedOperationException(String.format("Unsupported deserializer %s", deserializerName));
    }

}
