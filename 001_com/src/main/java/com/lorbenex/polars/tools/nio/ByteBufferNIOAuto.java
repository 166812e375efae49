package com.lorbenex.polars.tools.nio;

import it.unimi.dsi.fastutil.HashCommon;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A mapped file buffer that grows instead of failing: a write past the end remaps the file at
 * the next power of two that holds it. The old mapping is left to the garbage collector, since
 * readers may still be using it.
 */
public class ByteBufferNIOAuto extends ByteBufferNIO {

    protected ByteBufferNIOAuto() {
    }

    public ByteBufferNIOAuto(String path) {
        super(path);
    }

    public ByteBufferNIOAuto(String path, int capacity) {
        super(path, capacity);
    }

    @Override
    protected long checkPut(int byteIndex, int newByteSize) {
        if (byteIndex >= 0 && byteIndex + newByteSize > maxSize) {
            grow(byteIndex + newByteSize);
        }
        return super.checkPut(byteIndex, newByteSize);
    }

    private synchronized void grow(int required) {
        if (required <= maxSize) {
            return;
        }
        int capacity = HashCommon.nextPowerOfTwo(required);
        if (capacity <= 0) {
            throw new IllegalArgumentException(String.format("buffer of path %s can't grow to %d bytes", path, required));
        }
        try {
            MappedByteBuffer grown = fc.map(FileChannel.MapMode.READ_WRITE, 0, capacity);
            Method m = grown.getClass().getDeclaredMethod("address");
            m.setAccessible(true);
            long grownAddress = (long) m.invoke(grown);
            byteBuffer.force();
            byteBuffer = grown;
            address = grownAddress;
            maxSize = grown.limit();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(String.format("grow file %s to %d bytes failed", path, capacity), e);
        }
    }
}
