/*
 * Encodes values with Java serialization and decodes them back, resolving classes through the
 * thread context class loader before the default lookup. Null passes through both ways as null,
 * and any I/O or class lookup failure surfaces as IllegalStateException.
 */
package com.fr.cbb.cluster.collections.coding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * Java serialization codec. Values must be {@link Serializable}. Classes are resolved through the
 * thread context class loader first, so plugin classes can be decoded.
 */
public class DefaultCodec implements Codec {

    @Override
    public byte[] encode(Object obj) {
        // Null maps to null rather than to an exception, mirroring decode.
        if (obj == null) {
            return null;
        }
        // Checked up front so a non-serializable value fails with its class name instead of a
        // NotSerializableException from inside writeObject.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException("[cbb-redis-tool] value is not Serializable: " + obj.getClass().getName());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(obj);
        } catch (IOException e) {
            throw new IllegalStateException("[cbb-redis-tool] failed to encode " + obj.getClass().getName(), e);
        }
        // The bytes are taken after try-with-resources has closed the ObjectOutputStream, so its
        // buffered data has been flushed into out.
        return out.toByteArray();
    }

    @Override
    public Object decode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream ois = new ContextObjectInputStream(new ByteArrayInputStream(bytes))) {
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("[cbb-redis-tool] failed to decode value", e);
        }
    }

    private static class ContextObjectInputStream extends ObjectInputStream {

        ContextObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Class.forName with initialize false loads the class without running its static
            // initializers; a miss in the context loader falls through to the default resolution.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null) {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException ignore) {
                    // fall back to the default resolution below
                }
            }
            return super.resolveClass(desc);
        }
    }
}
