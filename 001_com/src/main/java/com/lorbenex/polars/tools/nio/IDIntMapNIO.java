package com.lorbenex.polars.tools.nio;

import java.nio.charset.StandardCharsets;

/**
 * 基于NIO 文件映射的字符串字典，字符串与ID 一一对应，ID 从0 开始按加入顺序递增
 *
 * Strings are kept as UTF-8 in path.str; path.offset holds the count at 0 and the end offset of
 * id at (id + 1) * 4; path.next chains ids whose hashes are equal; the hash map finds the first id
 * of a chain.
 */
public class IDIntMapNIO {

    /**
     * Key -1 marks an empty slot in the hash map, so that hash is stored as 0.
     */
    private static final int EMPTY_HASH = -1;

    private final ByteBufferNIO strings;
    private final ByteBufferNIO offsets;
    private final ByteBufferNIO next;
    private final Hash2IntHashMapNIO hash;
    private volatile int size;

    final PropertyCollection pc = new PropertyCollection();

    /**
     * Reopens the files of an earlier run under path, if any.
     */
    public IDIntMapNIO(String path) {
        this.strings = new ByteBufferNIOAuto(path + ".str");
        this.offsets = new ByteBufferNIOAuto(path + ".offset");
        this.next = new ByteBufferNIOAuto(path + ".next");
        this.hash = new Hash2IntHashMapNIO(path + ".hash");
        this.size = offsets.getInt(0);
    }

    public int size() {
        return size;
    }

    /**
     * 获取字符串的ID，不存在就新增
     */
    public int getOrCreate(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int h = value.hashCode();
        if (h == EMPTY_HASH) {
            h = 0;
        }
        synchronized (this) {
            int id = hash.getOrCreate(h, () -> size);
            if (id < 0) {
                return append(bytes);
            }
            while (true) {
                int start = start(id);
                if (strings.byteEquals(bytes, start, end(id) - start)) {
                    return id;
                }
                int n = next.getInt(id << 2);
                if (n < 0) {
                    int created = append(bytes);
                    next.putInt(id << 2, created);
                    return created;
                }
                id = n;
            }
        }
    }

    public String getString(int id) {
        int start = start(id);
        return new String(strings.getBytes(start, end(id) - start), StandardCharsets.UTF_8);
    }

    private int start(int id) {
        return id == 0 ? 0 : end(id - 1);
    }

    private int end(int id) {
        return offsets.getInt((id + 1) << 2);
    }

    /**
     * The count is written last, so a string is visible only once its bytes and offset are stored.
     */
    private int append(byte[] bytes) {
        int id = size;
        int start = start(id);
        strings.putBytes(start, bytes);
        offsets.putInt((id + 1) << 2, start + bytes.length);
        next.putInt(id << 2, -1);
        offsets.putInt(0, id + 1);
        size = id + 1;
        return id;
    }

    /**
     * Reads strings as two longs for {@link com.lorbenex.polars.tools.sort.CharSetSort}: the
     * first holds the end offset in its high 32 bits and the read position in its low 32 bits,
     * the second holds the ID.
     */
    class PropertyCollection {

        long[] getCharSet(long[] temp, int id) {
            temp[0] = ((long) end(id) << 32) | start(id);
            temp[1] = id;
            return temp;
        }

        /**
         * Decodes the UTF-8 character at the read position and moves the position past it.
         * Returns -1 once the position reaches the end.
         */
        int utf8Decode(long[] charSets, int position) {
            long charSet = charSets[position];
            int pos = (int) charSet;
            int end = (int) (charSet >>> 32);
            if (pos >= end) {
                return -1;
            }
            int b0 = strings.getByte(pos) & 0xFF;
            int c;
            int len;
            if (b0 < 0x80) {
                c = b0;
                len = 1;
            } else if ((b0 >> 5) == 0x6) {
                c = ((b0 & 0x1F) << 6) | (strings.getByte(pos + 1) & 0x3F);
                len = 2;
            } else if ((b0 >> 4) == 0xE) {
                c = ((b0 & 0x0F) << 12) | ((strings.getByte(pos + 1) & 0x3F) << 6) | (strings.getByte(pos + 2) & 0x3F);
                len = 3;
            } else {
                c = ((b0 & 0x07) << 18) | ((strings.getByte(pos + 1) & 0x3F) << 12)
                        | ((strings.getByte(pos + 2) & 0x3F) << 6) | (strings.getByte(pos + 3) & 0x3F);
                len = 4;
            }
            charSets[position] = ((long) end << 32) | (pos + len);
            return c;
        }

        int getID(long[] charSets, int position) {
            return (int) charSets[position + 1];
        }
    }
}
