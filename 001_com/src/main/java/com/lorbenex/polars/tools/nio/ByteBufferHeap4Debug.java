/*
 * Offers the same positional put/get interface as the mapped-file buffer, but keeps the bytes in
 * an ordinary heap ByteBuffer. Every write goes through checkPut, which grows the buffer by
 * doubling when the write would end past maxSize. Reads only get ByteBuffer's own index checks.
 * force and release do nothing, so nothing reaches disk and the stored path goes unused.
 */
package com.lorbenex.polars.tools.nio;

import it.unimi.dsi.fastutil.HashCommon;

import java.nio.ByteBuffer;

/**
 * 把堆内内存改造为NIO效果
 *
 * 测试和调试的时候使用 NIO
 */
public class ByteBufferHeap4Debug extends ByteBufferNIOAuto {

    private ByteBuffer byteBuffer;
    private String path;

    public ByteBufferHeap4Debug(String path) {
        this(1024, path);
    }
    public ByteBufferHeap4Debug(String path, int capacity) {
        this(capacity, path);
    }

    public ByteBufferHeap4Debug(int capacity, String path) {
        this.path = path;
        //  保证是2 的order 次方
        capacity = HashCommon.nextPowerOfTwo(capacity);
        if (capacity <= 0) {
            throw new IllegalArgumentException("Size must less than 1<<30");
        }
        try {
            byteBuffer = ByteBuffer.allocate(capacity);
            maxSize =  byteBuffer.limit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putChars(int pos, char[] stringChars) {
        // Each char takes two bytes at pos + 2i in ByteBuffer's default big-endian order, so three
        // chars at pos 10 fill bytes 10 to 15.
        checkPut(pos, stringChars.length << 1);
        for (int i = 0; i < stringChars.length; i++) {
            byteBuffer.putChar(pos + (i << 1), stringChars[i]);
        }
    }

    @Override
    public char[] getChars(int pos, int len) {
        // len counts bytes, so len 6 gives three chars, and an odd len leaves the last byte
        // unread.
        char[] stringChars = new char[len >> 1];
        for (int i = 0; i < stringChars.length; i++) {
            stringChars[i] = byteBuffer.getChar(pos + (i << 1));
        }
        return stringChars;
    }

    @Override
    public synchronized void putInt(int pos, int v) {
        checkPut(pos, Integer.BYTES);
        byteBuffer.putInt(pos, v);
    }

    @Override
    protected long checkPut(int byteIndex, int newByteSize) {
        // Only the upper end is tested. A write ending past maxSize grows the buffer first, and
        // the index itself is returned because there is no native address here.
        if (byteIndex + newByteSize > maxSize) {
            remap(byteIndex + newByteSize);
        }

        return byteIndex;
    }

    /**
     * The whole old buffer is copied to the same offsets in the larger buffer, and its position is
     * carried over. release is a no-op here, so the old buffer stays readable for the copy.
     */
    private synchronized void remap(int byteIndex) {
        // The new capacity is computed from the current maxSize before remap changes it.
        int capacity = getNextCapacity(byteIndex);
        release();
        try {
            ByteBuffer bf = ByteBuffer.allocate(capacity);
            // duplicate plus clear makes the copy start at 0 and cover the full old capacity
            // without moving the live buffer's position or limit.
            ByteBuffer src = byteBuffer.duplicate();
            src.clear();
            bf.put(src);
            bf.position(byteBuffer.position());
            this.byteBuffer = bf;
            maxSize = capacity;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Doubles maxSize at least once until it reaches byteIndex. With maxSize 1024 and byteIndex
     * 5000 it goes 2048, 4096, 8192. Doubling past 1<<30 overflows to a non-positive int and
     * throws.
     */
    private int getNextCapacity(int byteIndex) {
        int needMax = maxSize;
        do {
            needMax <<= 1;
            if (needMax <= 0) {
                throw new IllegalArgumentException("Size must less than 1<<30");
            }
        } while (needMax < byteIndex);
        return needMax;
    }

    @Override
    public synchronized int  getInt(int pos) {
        return byteBuffer.getInt(pos);
    }

    @Override
    public synchronized byte getByte(int pos) {
        byte b = byteBuffer.get(pos);
        if (b == (byte)-32){
            System.out.println("find");
        }
        return b;
    }

    @Override
    public synchronized void putByte(int pos, byte b) {
        checkPut(pos, 1);
        byteBuffer.put(pos, b);
    }

    @Override
    public synchronized void putBytes(int pos, byte[] bytes) {
        checkPut(pos, bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            byteBuffer.put(pos + i, bytes[i]);
        }
    }

    @Override
    public byte[] getBytes(byte[] bytes, int pos, int len) {
        for (int i = 0; i < len; i++) {
            bytes[i] = byteBuffer.get(pos + i);
        }
        return bytes;
    }

    @Override
    public byte[] getBytes(int pos, int len) {
        return getBytes(new byte[len], pos, len);
    }

    @Override
    public boolean byteEquals(byte[] bytes, int start, int byteLen) {
        for (int i = 0; i < byteLen; i++) {
            if (bytes[i] != byteBuffer.get(start + i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void force() {
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized void put(ByteBuffer buf) {
        // A relative put at the buffer's current position, which remap carries over. It does not
        // pass through checkPut, so the buffer does not grow for it.
        byteBuffer.put(buf);
    }

}
