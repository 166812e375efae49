/*
 * Codec for cluster collection values that encodes and decodes through the given serializer via
 * SerializerHelper, turning serializer failures into IllegalArgumentException.
 */
package com.fr.collections.adapter.store;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerHelper;

/**
 * 用序列化器编码集群集合中的值
 */
public class FrCodecAdapter implements Codec {

    private final Serializer<Object> serializer;

    public FrCodecAdapter(Serializer<Object> serializer) {
        this.serializer = serializer;
    }

    @Override
    public byte[] encode(Object obj) {
        try {
            return SerializerHelper.serialize(obj, serializer);
        } catch (Exception e) {
            // The message names the value's class, or null for a null value, and the cause is
            // kept.
            throw new IllegalArgumentException("Cannot encode " + (obj == null ? null : obj.getClass().getName()), e);
        }
    }

    @Override
    public Object decode(byte[] bytes) {
        // Null bytes decode to null without calling the serializer.
        if (bytes == null) {
            return null;
        }
        try {
            return SerializerHelper.deserialize(bytes, serializer);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot decode value", e);
        }
    }
}
