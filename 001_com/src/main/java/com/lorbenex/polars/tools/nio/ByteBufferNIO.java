/*
 * Maps a file read-write and gives positional get/put of bytes, chars and ints directly on the
 * mapping's native address through Platform. The constructor maps the file and reads the base
 * address by reflection. Every accessor first calls checkPut or checkGet, which bound the range
 * against maxSize and turn the index into an absolute address. The mapping never grows. release
 * unmaps it, and delete also removes the file.
 */
package com.lorbenex.polars.tools.nio;

import com.lorbenex.polars.spi.data.utils.Platform;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteBufferNIO {

    private static final Logger LOGGER = LoggerFactory.getLogger(ByteBufferNIO.class);
    // 普通的数组复制到堆外内存， 需要堆内地址， 堆内地址， 每次复制一次JNI方法调用开销大, 直接JVM内IF不判断地址访问更快
    private static final int JNI_COPY_TO_ARRAY_THRESHOLD = 6;
    // 同上
    private static final int JNI_COPY_TO_CHAR_ARRAY_THRESHOLD = 3;

    protected FileChannel fc;
    /**
     * Length of the mapping in bytes, the exclusive upper bound for every checked access.
     */
    protected int maxSize;
    protected MappedByteBuffer byteBuffer;
    /**
     * Base native address of the mapping, added to each index by checkPut and checkGet.
     */
    protected long address;

    protected String path;

    /**
     * Leaves every field unset, for subclasses that keep their own storage.
     */
    protected ByteBufferNIO() {

    }

    public ByteBufferNIO(String path) {
        this(path, 1024);
    }

    public ByteBufferNIO(String path, int capacity) {
        this.path = path;
        if (capacity <= 0 || capacity > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(String.format("incorrect size %d, path is %s", capacity, path));
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "rw");
            // 如果存在存储的文件，以存量文件为准
            if (file.length() != 0) {
                // A non-empty existing file is mapped at the larger of its length and capacity, so
                // a 4096-byte file opened with 1024 maps 4096 bytes.
                capacity = Math.max((int) file.length(), capacity);
            }
            fc = file.getChannel();
            byteBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, capacity);
            // The address accessor is not public on the mapped buffer's class, so it is reached by
            // reflection with setAccessible.
            Method m = byteBuffer.getClass().getDeclaredMethod("address");
            m.setAccessible(true);
            address = (long) m.invoke(byteBuffer);
            maxSize =  byteBuffer.limit();
        } catch (Exception e) {
            // On failure the error is logged and the file closed, leaving maxSize 0, so every
            // later checked access throws.
            LOGGER.error(String.format("init file %s error", path), e);
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void putChars(int pos, char[] stringChars) {
        // Each char takes two bytes, so the range check uses length << 1. More than three chars go
        // through one bulk copy from the array's base offset, and fewer go through single putChar
        // calls.
        long startAddress = checkPut(pos, stringChars.length << 1);
        if (stringChars.length > JNI_COPY_TO_CHAR_ARRAY_THRESHOLD) {
            Platform.copyMemoryNonOverlap(stringChars, Platform.CHAR_ARRAY_OFFSET, null, startAddress, (stringChars.length << 1));
        } else {
            for (int i = 0; i < stringChars.length; i++) {
                Platform.putChar(startAddress + (i << 1), stringChars[i]);
            }
        }
    }

    public char[] getChars(int pos, int len) {
        // len counts bytes, so len 8 gives four chars, and more than six bytes use the bulk copy.
        long startAddress = checkGet(pos, len);
        char[] stringChars = new char[len >> 1];
        if (len > JNI_COPY_TO_ARRAY_THRESHOLD) {
            Platform.copyMemoryNonOverlap(null, startAddress, stringChars, Platform.CHAR_ARRAY_OFFSET, len);
        } else {
            for (int i = 0; i < stringChars.length; i++) {
                stringChars[i] = Platform.getChar(startAddress + (i << 1));
            }
        }
        return stringChars;
    }

    public void putBytes(int pos, byte[] bytes) {
        long startAddress = checkPut(pos, bytes.length);
        // More than three bytes use a bulk copy, and up to three are written one at a time.
        if (bytes.length > JNI_COPY_TO_CHAR_ARRAY_THRESHOLD) {
            Platform.copyMemoryNonOverlap(bytes, Platform.BYTE_ARRAY_OFFSET, null, startAddress, bytes.length);
        } else {
            for (int i = 0; i < bytes.length; i++) {
                Platform.putByte(startAddress + i, bytes[i]);
            }
        }
    }

    public byte[] getBytes(byte[] bytes, int pos, int len) {
        // Writes into the first len slots of the caller's array, which must hold at least len.
        long startAddress = checkGet(pos, len);
        if (len > JNI_COPY_TO_ARRAY_THRESHOLD) {
            Platform.copyMemoryNonOverlap(null, startAddress, bytes, Platform.BYTE_ARRAY_OFFSET, len);
        } else {
            for (int i = 0; i < len; i++) {
                bytes[i] = Platform.getByte(startAddress + i);
            }
        }
        return bytes;
    }

    public byte[] getBytes(int pos, int len) {
        byte[] bytes = new byte[len];
        return getBytes(bytes, pos, len);
    }

    public byte getByte(int pos) {
        return Platform.getByte(checkGet(pos, 1));
    }

    public void putByte(int pos, byte b) {
        Platform.putByte(checkPut(pos, 1), b);
    }

    public void putInt(int pos, int v) {
        Platform.putInt(checkPut(pos, Integer.BYTES), v);
    }

    public int getInt(int pos) {
        return Platform.getInt(checkGet(pos, Integer.BYTES));
    }
    public void force() {
        byteBuffer.force();
    }

    public void release() {
        // clear only resets position and limit. The channel is closed next, and the cleaner then
        // unmaps the memory. No accessor may run after this, since address no longer points at
        // mapped memory.
        byteBuffer.clear();
        // 为避免清理和关闭文件的时候，同时有其他线程访问，所以顺序如下
        try {
            fc.close();
        } catch (IOException e) {
            LOGGER.error(String.format("release file %s error", path), e);
        }
        //手动释放，clean
        AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                try {
                    // 反射调用byteBuffer.cleaner().clean();手动释放mmap内存
                    Method getCleanerMethod = byteBuffer.getClass().getMethod("cleaner");
                    getCleanerMethod.setAccessible(true);
                    Object cleaner = getCleanerMethod.invoke(byteBuffer);
                    Method cleanMethod = cleaner.getClass().getMethod("clean");
                    cleanMethod.invoke(cleaner);
                } catch (Exception e) {
                    LOGGER.error(String.format("clean file %s error", path), e);
                }
                return null;
            }
        });
    }

    public void delete(){
        // Unmaps and closes first, then deletes the file at path.
        release();
        new File(path).delete();
    }
    protected long checkPut(int byteIndex, int newByteSize) {
        // Rejects a negative index or an end past maxSize. With maxSize 1024, putInt at 1021 ends
        // at 1025 and throws, while putInt at 1020 returns address + 1020.
        if (byteIndex < 0 || byteIndex + newByteSize > maxSize) {
            throw new RuntimeException(String.format("buffer underflow, path is %s, maxSize is %d, putSize is %d", path, maxSize, byteIndex + newByteSize));
        }
        return address + byteIndex;
    }

    protected long checkGet(int byteIndex, int byteSize) {

        if (byteIndex < 0 || byteIndex + byteSize > maxSize) {
            throw new RuntimeException(String.format("buffer overflow, path is %s, maxSize is %d, getSize is %d", path, maxSize, byteIndex + byteSize));
        }
        return address + byteIndex;
    }
    public void put(ByteBuffer buf) {
        // A relative put at the mapping's current position, made without checkPut.
        byteBuffer.put(buf);
    }

    public boolean byteEquals(byte[] bytes, int start, int byteLen) {
        int charLen = bytes.length;
        // Unlike the heap buffer, the array length must equal byteLen, or the result is false at
        // once.
        if (charLen != byteLen) {
            return false;
        }
        long charAddress = Platform.BYTE_ARRAY_OFFSET;
        long byteAddress = address + start;
        // Compares in 8-, 4-, 2- and 1-byte chunks. byteLen 15 takes one long, one int, one short
        // and one byte, and charAddress is an offset into the array, not a native address.
        while (byteLen >= 8) {
            if (Platform.getLong(byteAddress) != Platform.getLong(bytes, charAddress)) {
                return false;
            }
            byteAddress += 8;
            charAddress += 8;
            byteLen -= 8;
        }
        if (byteLen >= 4) {
            if (Platform.getInt(byteAddress) != Platform.getInt(bytes, charAddress)) {
                return false;
            }
            byteAddress += 4;
            charAddress += 4;
            byteLen -= 4;
        }
        if (byteLen >= 2) {
            if (Platform.getShort(byteAddress) != Platform.getShort(bytes, charAddress)) {
                return false;
            }
            byteAddress += 2;
            charAddress += 2;
            byteLen -= 2;
        }
        return byteLen < 1 || Platform.getByte(byteAddress) == Platform.getByte(bytes, charAddress);
    }

    void warmUp() {
        // Reads every int across the mapping so its pages are touched and loaded. Summing them
        // keeps the reads in use.
        int s = 0;
        for (int i = 0; i < maxSize; i += 4) {
            s += getInt(i);
        }
        assert s != Double.NaN;
    }
}
