/*
 * Converts objects to and from bytes with one shared Kryo instance. The instance is set up for
 * classes without no-arg constructors and for Guava immutable and JDK unmodifiable collections.
 * Both methods are synchronized because a Kryo instance is not thread-safe. On reading, each
 * string Kryo reads is looked up in classNames, so a stored class name can be mapped to another.
 */
package com.solberix.adapt.record.impl;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import de.javakaffee.kryoserializers.UnmodifiableCollectionsSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableListSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMultimapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableSetSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.objenesis.strategy.StdInstantiatorStrategy;

public class KryoSerializer {
    public static Kryo kryo = new Kryo();
    /**
     * Empty here; toObj consults it for every string read from the stream.
     */
    public static Map<String, String> classNames = new HashMap<>();

    static {
        // Tries a no-arg constructor first, then falls back to Objenesis, which creates instances
        // without calling a constructor.
        kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        ImmutableListSerializer.registerSerializers(kryo);  //注册Immutable的
        ImmutableSetSerializer.registerSerializers(kryo);   //注册
        ImmutableMapSerializer.registerSerializers(kryo);
        ImmutableMultimapSerializer.registerSerializers(kryo);
        UnmodifiableCollectionsSerializer.registerSerializers(kryo);
    }

    public static synchronized byte[] toBytes(Object obj) {
        Output output = null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                output = new Output(out);
                // writeObject stores no class name, so the reader must be given the exact class;
                // Recorder handles this by storing the name beside the bytes.
                kryo.writeObject(output, obj);
                output.flush();
                return  out.toByteArray();
    }

    public static synchronized <T> T toObj(byte[] bytes, Class<T> tClass) {
        // The anonymous Input overrides readString so that each string read is checked against
        // classNames and replaced on a match.
        try (Input input = new Input(new ByteArrayInputStream(bytes)) {
            @Override
            public String readString() {
                String s = super.readString();
                String s1 = classNames.get(s);
                if (s1 != null) return s1;
                return s;
            }
        };) {
            return kryo.readObject(input, tClass);
        } catch (Exception e) {
            // Any read failure, such as an unregistered or missing class, is rethrown as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
