package com.solberix.spider;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.solberix.impl.data.slice.MemorySizeWrapper;
import com.solberix.mem.MemoryManagerRestriction;
import com.solberix.mem.MemoryManagerRestrictionFactory;
import com.solberix.mem.model.SizeOfEstimator;
import com.fr.third.esotericsoftware.kryo.Kryo;
import com.fr.third.esotericsoftware.kryo.io.Input;
import com.fr.third.esotericsoftware.kryo.io.Output;
import com.fr.third.org.apache.commons.lang3.SerializationException;
import com.fr.third.org.apache.commons.lang3.SerializationUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.function.Function;

/**
 * 建议用kryo，其高效并且字节数更少
 */
public final class SerializeUtils {

    private static final ThreadLocal<Kryo> kryos = ThreadLocal.withInitial(() -> {
        Kryo kryo = new Kryo();
        // Results of classes without a no-arg constructor are created without calling one.
        kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new org.objenesis.strategy.StdInstantiatorStrategy()));
        return kryo;
    });

    private static final ObjectInputFilter PACKAGE_FILTER = ObjectInputFilter.Config.createFilter(
            "java.**;com.solberix.**;!com.lorbenex.third.**;com.lorbenex.**;com.fr.third.guava.**;!com.fr.third.**;com.fr.**;"
                    + "org.apache.spark.sql.**;org.apache.spark.unsafe.types.**;scala.**;!*");

    /**
     * The classes java deserialization reads: exceptions of any library (their fields are checked
     * like the rest), the JDK's, the program's and those of the libraries its messages carry (guava
     * collections, Spark SQL types, Scala). Other relocated libraries and everything else are refused.
     */
    public static final ObjectInputFilter JAVA_DESERIALIZE_FILTER = info -> info.serialClass() != null
            && Throwable.class.isAssignableFrom(info.serialClass()) ? ObjectInputFilter.Status.ALLOWED : PACKAGE_FILTER.checkInput(info);

    /**
     * use java serialization
     *
     * @param obj serializable java object
     * @return serialized byte array
     */
    public static byte[] javaSerialize(Serializable obj) {
        return SerializationUtils.serialize(obj);
    }


    public static ByteString javaSerializeToByteString(Serializable obj) {
        return ByteString.copyFrom(SerializationUtils.serialize(obj));
    }

    /**
     * use java deserialization
     *
     * @param bytes serialized byte array
     * @param <T>   object type
     * @return deserialized object
     */
    public static <T> T javaDeserialize(byte[] bytes) {
        return deserializeWithMemoryCheck(bytes, SerializeUtils::javaDeserializeFiltered);
    }

    /**
     * use java deserialization, reading only the classes {@link #JAVA_DESERIALIZE_FILTER} allows
     *
     * @param bytes serialized byte array
     * @param <T>   object type
     * @return deserialized object
     */
    public static <T> T javaDeserializeFiltered(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            in.setObjectInputFilter(JAVA_DESERIALIZE_FILTER);
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * use java deserialization
     *
     * @param byteString serialized byte string
     * @param <T>        object type
     * @return deserialized object
     */
    public static <T> T javaDeserialize(ByteString byteString) {
        return javaDeserialize(byteString.toByteArray());
    }

    /**
     * use kryo serialization. Kryo is more efficient than the default java serialization
     *
     * @param obj serializable java object
     * @return serialized byte array
     */
    public static byte[] kryoSerialize(Object obj) {
        Kryo kryo = kryos.get();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Output output = new Output(byteArrayOutputStream);
        kryo.writeClassAndObject(output, obj);
        output.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * use kryo serialization. Kryo is more efficient than the default java serialization
     *
     * @param obj serializable java object
     * @return serialized ByteString
     */
    public static ByteString kryoSerializeToByteString(Object obj) {
        return ByteString.copyFrom(kryoSerialize(obj));
    }

    /**
     * use kryo deserialization. Kryo is more efficient than the default java deserialization
     *
     * @param bs serialized byte array
     * @param <T>      object type
     * @return deserialized object
     */
    public static <T> T kryoDeserialize(byte[] bs) {
        return deserializeWithMemoryCheck(bs, bytes -> {
            Kryo kryo = kryos.get();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            Input input = new Input(byteArrayInputStream);
            input.close();
            return (T) kryo.readClassAndObject(input);
        });

    }

    /**
     * use kryo deserialization. Kryo is more efficient than the default java deserialization
     *
     * @param byteString serialized byte string
     * @param <T>        object type
     * @return deserialized object
     */
    public static <T> T kryoDeserialize(ByteString byteString) {
        return kryoDeserialize(byteString.toByteArray());
    }

    private static <T> T deserializeWithMemoryCheck(byte[] bytes, Function<byte[], T> function) {
        //校验下，垒只内存是否为足够
        MemoryManagerRestriction restriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
        try {
            //先check下序列化之前的内存
            restriction.restrictiveWithException(bytes);
            MemorySizeWrapper memorySizeWrapper = new MemorySizeWrapper();
            memorySizeWrapper.addMem(SizeOfEstimator.sizeOf(bytes).value());
            restriction.restrictiveWithException(memorySizeWrapper);
            T result = function.apply(bytes);
            //在check反序列化后的
            memorySizeWrapper.reset();
            memorySizeWrapper.addMem(SizeOfEstimator.sizeOf(result).value());
            restriction.restrictiveWithException((memorySizeWrapper));
            return result;
        } finally {
            restriction.release();
        }
    }
}
