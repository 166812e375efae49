/*
 * Marshals speed test payloads without protobuf encoding. Every outgoing message is written as the
 * shared prepared byte array whatever its fields, and every incoming one becomes a message whose
 * bufferSize is the number of bytes available. The buffer is set, cleared and read under a lock on
 * the class, so all instances share that lock.
 */
package com.lorbenex.polars.speed;

import com.lorbenex.polars.server.speed.SpeedBytesProto;

import io.grpc.Drainable;
import io.grpc.MethodDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SpeedTestMarshaller implements MethodDescriptor.Marshaller<SpeedBytesProto> {

    private byte[] bytes;

    @Override
    public SpeedBytesProtoInputStream stream(final SpeedBytesProto queryResponse) {
        return new SpeedBytesProtoInputStream();
    }

    @Override
    public SpeedBytesProto parse(InputStream inputStream) {
        try {
            return SpeedBytesProto
                    .newBuilder()
                    .setBufferSize(inputStream.available())
                    .build();
        } catch (IOException e) {
            // If available() fails, the result carries no buffer size.
            return SpeedBytesProto
                    .newBuilder()
                    .build();
        }
    }

    public void prepareBuffer(int bufferSize) {
        synchronized (SpeedTestMarshaller.class) {
            bytes = new byte[bufferSize];
        }
    }


    public void releaseBuffer() {
        synchronized (SpeedTestMarshaller.class) {
            bytes = null;
        }
    }


    public class SpeedBytesProtoInputStream extends InputStream implements Drainable {

        @Override
        public int drainTo(OutputStream outputStream) throws IOException {
            synchronized (SpeedTestMarshaller.class) {
                // Writing without prepareBuffer, or after releaseBuffer, fails here.
                if (bytes == null) {
                    throw new RuntimeException("must prepare buffer before test start");
                }
                outputStream.write(bytes);
                return bytes.length;
            }
        }

        /**
         * Only drainTo supplies the payload; read is unsupported.
         */
        @Override
        public int read() throws IOException {
            throw new UnsupportedOperationException();
        }
    }

}
