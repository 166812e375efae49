/*
 * Turns objects into bytes with Java serialization or Kryo, either as byte arrays or as
 * ByteStrings, and rebuilds them the same two ways. Both deserialize paths run inside
 * deserializeWithMemoryCheck, which checks the memory restriction before and after decoding and
 * always releases it. Java decoding goes through SerializeUtils.javaDeserializeFiltered, and Kryo
 * decoding uses a Kryo instance held per thread.
 */
package com.lorbenex.utils;

import com.lorbenex.polars.protobuf.ByteString;
import com.solberix.impl.data.slice.MemorySizeWrapper;
import com.solberix.mem.MemoryManagerRestriction;
import com.solberix.mem.MemoryManagerRestrictionFactory;
import com.solberix.mem.model.SizeOfEstimator;
import com.solberix.spider.SerializeUtils;
import com.fr.third.esotericsoftware.kryo.Kryo;
import com.fr.third.esotericsoftware.kryo.io.Input;
import com.fr.third.esotericsoftware.kryo.io.Output;
import com.fr.third.org.apache.commons.lang3.SerializationUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.function.Function;

/**
 * 序列化工具
 */
public final class PolarsSerializeUtils {

    /**
     * Kryo instances are not thread-safe, so each thread lazily gets its own on first use.
     */
    private static final ThreadLocal<Kryo> kryos = ThreadLocal.withInitial(Kryo::new);

    public static byte[] javaSerialize(Serializable o) {
        return SerializationUtils.serialize(o);
    }

    public static ByteString javaSerializeToByteString(Serializable o) {
        return ByteString.copyFrom(SerializationUtils.serialize(o));
    }

    /**
     * The result type is not checked here; a caller that expects the wrong T fails at its own
     * assignment.
     */
    public static <T> T javaDeserialize(byte[] bytes) {
        return deserializeWithMemoryCheck(bytes, bytes1 -> SerializeUtils.javaDeserializeFiltered(bytes1));
    }

    public static <T> T javaDeserialize(ByteString bytes) {
        return javaDeserialize(bytes.toByteArray());
    }

    /**
     * writeClassAndObject records the class, so kryoDeserialize can rebuild the object without a
     * type argument; closing the Output flushes its buffer into the stream before the bytes are
     * read.
     */
    public static byte[] kryoSerialize(Object o) {
        Kryo kryo = kryos.get();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final Output output = new Output(bytes);
        kryo.writeClassAndObject(output, o);
        output.close();
        return bytes.toByteArray();
    }

    public static ByteString kryoSerializeToByteString(Object o) {
        return ByteString.copyFrom(kryoSerialize(o));
    }

    public static <T> T kryoDeserialize(byte[] bytes) {
        return deserializeWithMemoryCheck(bytes, bytes1 -> {
            Kryo kryo = kryos.get();
            final ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);
            final Input input = new Input(bais);
            input.close();
            return (T) kryo.readClassAndObject(input);
        });
    }

    public static <T> T kryoDeserialize(ByteString bytes) {
        return kryoDeserialize(bytes.toByteArray());
    }

    /**
     * Checks the raw bytes, then the estimated size of the byte array, decodes, and then checks
     * the estimated size of the result; a check that throws stops every later step.
     */
    private static <T> T deserializeWithMemoryCheck(byte[] bytes, Function<byte[], T> function) {
        final MemoryManagerRestriction restriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
        try {
            restriction.restrictiveWithException(bytes);
            MemorySizeWrapper sizeWrapper = new MemorySizeWrapper();
            sizeWrapper.addMem(SizeOfEstimator.sizeOf(bytes).value());
            restriction.restrictiveWithException(sizeWrapper);
            final T result = function.apply(bytes);
            // The reset makes the last check count only the decoded result rather than bytes plus
            // result.
            sizeWrapper.reset();
            sizeWrapper.addMem(SizeOfEstimator.sizeOf(result).value());
            restriction.restrictiveWithException(sizeWrapper);
            return result;
        } finally {
            // Runs on every path, including when a check or the decode throws.
            restriction.release();
        }
    }
}
