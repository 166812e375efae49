/*
 * Declares a closeable reader of primitive values, strings and byte ranges from a source with a
 * path and length. Each numeric, bool and byte read comes in a form with no position and a form
 * taking a long position, while readString and skip have only the first. readByte and readShort
 * return int.
 */
package com.lorbenex.polars.io;

import java.io.Closeable;
import java.io.IOException;

public interface Input extends Closeable {
    int readByte() throws IOException;

    int readByte(long position) throws IOException;

    boolean readBool() throws IOException;

    boolean readBool(long position) throws IOException;

    int readShort() throws IOException;

    int readShort(long position) throws IOException;

    int readInt() throws IOException;

    int readInt(long position) throws IOException;

    float readFloat() throws IOException;

    float readFloat(long position) throws IOException;

    long readLong() throws IOException;

    long readLong(long position) throws IOException;

    double readDouble() throws IOException;

    double readDouble(long position) throws IOException;

    String readString() throws IOException;

    void readBytes(byte[] bytes) throws IOException;

    void readBytes(byte[] bytes, long position) throws IOException;

    void skip(long length) throws IOException;

    void close() throws IOException;

    String getPath();

    long getLength();
}
