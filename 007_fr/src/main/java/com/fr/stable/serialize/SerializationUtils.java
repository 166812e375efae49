/*
 * Converts objects to Java serialization streams and back, over raw streams, byte arrays and
 * files. The byte-array and file methods only open a stream and hand it to the stream methods,
 * which do the actual writing and reading. Reading goes through a private ObjectInputStream
 * subclass that asks the context loader first and falls back to the stream's own class lookup.
 */
package com.fr.stable.serialize;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;

/**
 * Java serialization to streams, bytes and files; classes are resolved with the thread's
 * context class loader.
 */
public class SerializationUtils {

    private SerializationUtils() {
    }

    /**
     * @throws UncheckedIOException when the object cannot be written
     */
    public static void serialize(Serializable object, OutputStream out) {
        try {
            // A new ObjectOutputStream writes its own header, so each call produces one
            // self-contained stream. The caller's stream is flushed but left open for the caller
            // to close.
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        return deserialize(new ByteArrayInputStream(data));
    }

    public static Object deserialize(InputStream in) throws IOException, ClassNotFoundException {
        // Closing the object stream also closes the stream it wraps, so a caller's stream is
        // closed after one object is read.
        try (ObjectInputStream ois = new ContextObjectInputStream(in)) {
            return ois.readObject();
        }
    }

    /**
     * Writes the object to the file, replacing its content.
     */
    public static void serializable(Object object, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // The file is opened, and its content cut to zero, before the cast. An object that is
            // not Serializable throws ClassCastException and leaves the file empty.
            serialize((Serializable) object, out);
        }
    }

    public static Object deserializable(File file) throws IOException, ClassNotFoundException {
        try (InputStream in = new FileInputStream(file)) {
            return deserialize(in);
        }
    }

    private static class ContextObjectInputStream extends ObjectInputStream {

        ContextObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null) {
                try {
                    // Passing false for initialize keeps static initializers from running during
                    // lookup. A class this loader cannot find is left to ObjectInputStream's own
                    // resolution below.
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException ignore) {
                    // falls back to the default resolution
                }
            }
            return super.resolveClass(desc);
        }
    }
}
