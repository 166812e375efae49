/*
 * Parses QueryRequest messages with the protobuf lite marshaller and logs the raw input when
 * parsing fails. Before parsing, tryCopy reads a stream of known length between 1 byte and 1 MiB
 * fully into memory, so the bytes can still be logged after the parser has consumed them. Any
 * parse failure is logged and then rethrown wrapped in RuntimeException.
 */
package com.lorbenex.polars.transport;

import com.lorbenex.polars.io.grpc.protobuf.lite.ProtoLiteUtils;
import com.lorbenex.polars.server.worker.QueryRequest;

import io.grpc.KnownLength;
import io.grpc.MethodDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogInvalidQueryRequestMarshaller implements MethodDescriptor.Marshaller<QueryRequest> {

    protected final static Logger LOGGER = LoggerFactory.getLogger(LogInvalidQueryRequestMarshaller.class);

    private MethodDescriptor.Marshaller<QueryRequest> marshaller = ProtoLiteUtils.marshaller(QueryRequest.getDefaultInstance());

    /**
     * 1,048,576 bytes; it caps both buffering in tryCopy and the byte dump in log.
     */
    private static final int MAX_PRINT_SIZE = 1024 * 1024;

    @Override
    public InputStream stream(QueryRequest queryResponse) {
        return marshaller.stream(queryResponse);
    }

    @Override
    public QueryRequest parse(InputStream inputStream) {
        inputStream = tryCopy(inputStream);
        try {
            return marshaller.parse(inputStream);
        } catch (Throwable t) {
            // Only a buffered stream lets log recover the bytes; other streams are logged by class
            // alone.
            log(inputStream);
            throw new RuntimeException(t);
        }
    }

    /**
     * Streams that are not KnownLength, or that report zero or more than MAX_PRINT_SIZE bytes, are
     * returned unchanged.
     */
    private InputStream tryCopy(InputStream stream) {
        try {
            if (stream instanceof KnownLength) {
                int size = stream.available();
                if (size > 0 && size <= MAX_PRINT_SIZE) {
                    byte[] buf = new byte[size];
                    int remaining = size;

                    while (remaining > 0) {
                        int position = size - remaining;

                        // read may return fewer bytes than asked; e.g. with size 100 a first read
                        // of 60 leaves remaining 40, and the next read fills from position 60.
                        int count = stream.read(buf, position, remaining);
                        if (count == -1) {
                            break;
                        }

                        remaining -= count;
                    }

                    // A stream that ends before delivering available() bytes fails here, before
                    // parsing, with the expected size and the count actually read.
                    if(remaining != 0) {
                        int position = size - remaining;
                        throw new RuntimeException("size inaccurate: " + size + " != " + position);
                    }

                    // Keeps the KnownLength marker, so the parser still sees a stream of known
                    // length after copying.
                    return new KnowLengthByteArrayInputStream(buf);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return stream;
    }

    private class KnowLengthByteArrayInputStream extends ByteArrayInputStream implements KnownLength {
        public KnowLengthByteArrayInputStream(byte[] buf) {
            super(buf);
        }
    }

    private void log(InputStream input) {
        if (input instanceof ByteArrayInputStream) {
            try {
                // parse has already consumed the stream, but ByteArrayInputStream's private buf
                // still holds the whole array, so it is read by reflection.
                Field field = ByteArrayInputStream.class.getDeclaredField("buf");
                field.setAccessible(true);
                byte[] bytes = (byte[]) field.get(input);
                LOGGER.error("parse queryRequest failed, size is " + bytes.length);
                // Strictly less than: a buffer of exactly 1 MiB logs its size but not its bytes.
                if (bytes.length < MAX_PRINT_SIZE) {
                    LOGGER.error("bytes is " + Arrays.toString(bytes));
                }
            } catch (Exception ignored) {
            }
        } else {
            LOGGER.error("parse queryRequest failed" + input.getClass());
        }
    }
}
