/*
 * Converts between objects and byte arrays by running a Serializer over in-memory streams.
 */
package com.fr.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 字节数组与对象之间的转换
 */
public class SerializerHelper {

    private SerializerHelper() {
    }

    public static <T> byte[] serialize(T object, Serializer<T> serializer) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(object, out);
        // The whole output is buffered in memory; if serialize throws, the exception propagates
        // and no bytes are returned.
        return out.toByteArray();
    }

    public static <T> T deserialize(byte[] bytes, Serializer<T> serializer) throws Exception {
        return serializer.deserialize(new ByteArrayInputStream(bytes));
    }
}
