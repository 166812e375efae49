/*
 * Buffers writes of primitives, strings and byte arrays in one direct ByteBuffer and calls the
 * subclass's flush() whenever the next value will not fit in the space left. Each fixed-width
 * write checks the remaining space against its own width first, so a number is never split across
 * two flushes. writeString writes a 4-byte length and then the bytes, and writeBytes may spread
 * those bytes over several flushes. flush() must leave room in buffer. Otherwise the put calls
 * throw BufferOverflowException and writeBytes keeps looping.
 */
package com.lorbenex.polars.io;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class AbstractByteBufferOutput implements Output {

    /**
     * Holds 80 * 1024 = 81920 bytes and is shared with subclasses; their flush() is this class's
     * only way to make room.
     */
    protected ByteBuffer buffer = ByteBuffer.allocateDirect(80 * 1024);


    @Override
    public final void writeByte(int b) throws IOException {
        // Flushes only when fewer bytes remain than the value needs, so the value then goes in
        // whole.
        if (buffer.remaining() < 1) {
            flush();
        }
        buffer.put((byte) b);
    }

    @Override
    public final void writeBool(boolean b) throws IOException {
        // Writes true as one byte 1 and false as one byte 0.
        writeByte(b ? (byte) 1 : (byte) 0);
    }

    @Override
    public final void writeShort(int s) throws IOException {
        if (buffer.remaining() < 2) {
            flush();
        }
        buffer.putShort((short) s);
    }

    @Override
    public final void writeInt(int i) throws IOException {
        if (buffer.remaining() < 4) {
            flush();
        }
        buffer.putInt(i);
    }

    @Override
    public final void writeFloat(float f) throws IOException {
        if (buffer.remaining() < 4) {
            flush();
        }
        buffer.putFloat(f);
    }

    @Override
    public final void writeLong(long l) throws IOException {
        if (buffer.remaining() < 8) {
            flush();
        }
        buffer.putLong(l);
    }

    @Override
    public final void writeDouble(double d) throws IOException {
        if (buffer.remaining() < 8) {
            flush();
        }
        buffer.putDouble(d);
    }

    @Override
    public final void writeString(String s) throws IOException {
        byte[] b = ByteUtils.toBytes(s);
        // Only the 4-byte length must fit at once; the body goes through writeBytes, which takes
        // any length.
        if (buffer.remaining() < 4) {
            flush();
        }
        buffer.putInt(b.length);
        writeBytes(b);
    }

    @Override
    public void writeBytes(byte[] bytes) throws IOException {
        int offset = 0;

        // Copies as much as fits and flushes when the buffer is full, then repeats; an empty array
        // writes nothing.
        while (offset < bytes.length) {
            if (buffer.remaining() > 0) {
                int toWriteTemp = Math.min(buffer.remaining(), bytes.length - offset);
                buffer.put(bytes, offset, toWriteTemp);
                offset += toWriteTemp;
            } else {
                flush();
            }
        }
    }

}
