/*
 * Turns an EventRecord into bytes with Java object serialization, optionally gzip-wrapped, and
 * back again. Writers call the one-argument serialize, which applies CURRENT_FORMAT. Readers must
 * pass the format stored with the message, because gzip and plain payloads cannot be read as each
 * other. I/O failures surface as UncheckedIOException, and an unknown class on read as
 * IllegalStateException.
 */
package com.fr.dp.integration.core.serialization;

import com.fr.dp.integration.core.record.EventRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes event records for the transport in the current format, and decodes them in the format
 * their message names.
 */
public class RecordValueSerializer {

    /**
     * deserialize takes its format per call, so records written under an earlier value stay
     * readable as long as their own format is passed.
     */
    private static final SerializationFormat CURRENT_FORMAT = SerializationFormat.JAVA_GZIP;

    private RecordValueSerializer() {
    }

    public static SerializationFormat getCurrentSerializationFormat() {
        return CURRENT_FORMAT;
    }

    public static byte[] serialize(EventRecord record) {
        return serialize(CURRENT_FORMAT, record);
    }

    public static byte[] serialize(SerializationFormat format, EventRecord record) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // For JAVA the object stream writes straight into the byte buffer, and closing that
            // buffer has no effect.
            OutputStream out = format == SerializationFormat.JAVA_GZIP ? new GZIPOutputStream(bytes) : bytes;
            // Closing the object stream also closes the gzip stream, which writes the gzip
            // trailer; the bytes are read only after this, so the payload is complete.
            try (ObjectOutputStream objectOut = new ObjectOutputStream(out)) {
                objectOut.writeObject(record);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("serialize record failed", e);
        }
        return bytes.toByteArray();
    }

    public static EventRecord deserialize(SerializationFormat format, byte[] value) {
        try {
            InputStream in = new ByteArrayInputStream(value);
            // The GZIPInputStream constructor reads the gzip header, so a plain JAVA payload
            // decoded as JAVA_GZIP fails here with an IOException.
            if (format == SerializationFormat.JAVA_GZIP) {
                in = new GZIPInputStream(in);
            }
            try (ObjectInputStream objectIn = new ObjectInputStream(in)) {
                // An object that is not an EventRecord raises ClassCastException, which is not
                // wrapped.
                return (EventRecord) objectIn.readObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("deserialize record failed", e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("deserialize record failed", e);
        }
    }
}
