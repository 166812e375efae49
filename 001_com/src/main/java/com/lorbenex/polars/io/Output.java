/*
 * Declares a closeable, flushable writer of primitive values, strings and byte arrays to a
 * destination named by a path; writeByte and writeShort take int.
 */
package com.lorbenex.polars.io;

import java.io.Closeable;
import java.io.IOException;

public interface Output extends Closeable {
    /**
     * Constant offered to implementations as a default buffer size; the interface itself does not
     * apply it.
     */
    int DEFAULT_BUFFER_SIZE = 81920;

    void writeByte(int value) throws IOException;

    void writeBool(boolean value) throws IOException;

    void writeShort(int value) throws IOException;

    void writeInt(int value) throws IOException;

    void writeFloat(float value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeDouble(double value) throws IOException;

    void writeString(String value) throws IOException;

    void flush() throws IOException;

    void writeBytes(byte[] bytes) throws IOException;

    void close() throws IOException;

    String getPath();
}
