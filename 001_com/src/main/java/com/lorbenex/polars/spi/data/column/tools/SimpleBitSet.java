package com.lorbenex.polars.spi.data.column.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A growable set of non-negative ints stored as 64-bit words, bit i of word i / 64 standing for
 * i. Unlike java.util.BitSet it exposes its words and is not synchronized.
 */
public class SimpleBitSet {
    private static final long[] EMPTY = new long[0];
    private static final int WORD_BYTES = Long.BYTES;
    private static final int ARRAY_HEADER = 16;
    private static final int INSTANCE_SIZE = 16;

    private long[] words;

    public SimpleBitSet() {
        this.words = EMPTY;
    }

    /**
     * Uses words as the backing words, without copying.
     */
    public SimpleBitSet(long[] words) {
        this.words = words;
    }

    public boolean get(int index) {
        int word = index >>> 6;
        return word < words.length && (words[word] & (1L << index)) != 0;
    }

    public void set(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("index < 0: " + index);
        }
        int word = index >>> 6;
        ensureWords(word + 1);
        words[word] |= 1L << index;
    }

    public void set(int index, boolean value) {
        if (value) {
            set(index);
        } else {
            clear(index);
        }
    }

    public void clear(int index) {
        int word = index >>> 6;
        if (word < words.length) {
            words[word] &= ~(1L << index);
        }
    }

    public boolean isEmpty() {
        for (long word : words) {
            if (word != 0) {
                return false;
            }
        }
        return true;
    }

    public int cardinality() {
        int count = 0;
        for (long word : words) {
            count += Long.bitCount(word);
        }
        return count;
    }

    /**
     * The backing words; bits past the last set bit may be absent.
     */
    public long[] getWords() {
        return words;
    }

    /**
     * Bytes this set takes on the heap.
     */
    public long estimatedSize() {
        return INSTANCE_SIZE + ARRAY_HEADER + (long) words.length * WORD_BYTES;
    }

    /**
     * Heap bytes, as estimatedSize.
     */
    public long size() {
        return estimatedSize();
    }

    private void ensureWords(int required) {
        if (words.length < required) {
            words = Arrays.copyOf(words, Math.max(required, words.length * 2));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleBitSet)) {
            return false;
        }
        long[] other = ((SimpleBitSet) o).words;
        int common = Math.min(words.length, other.length);
        for (int i = 0; i < common; i++) {
            if (words[i] != other[i]) {
                return false;
            }
        }
        for (int i = common; i < words.length; i++) {
            if (words[i] != 0) {
                return false;
            }
        }
        for (int i = common; i < other.length; i++) {
            if (other[i] != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int last = words.length;
        while (last > 0 && words[last - 1] == 0) {
            last--;
        }
        return Arrays.hashCode(Arrays.copyOf(words, last));
    }

    /**
     * Writes the word count as a 4-byte big-endian int, then each word as 8 big-endian bytes.
     * Trailing zero words are left out.
     */
    public void encode(OutputStream outputStream) throws IOException {
        int length = words.length;
        while (length > 0 && words[length - 1] == 0) {
            length--;
        }
        outputStream.write(EncodingUtils.toBytes(length));
        for (int i = 0; i < length; i++) {
            outputStream.write(EncodingUtils.toBytes(words[i]));
        }
    }

    /**
     * Reads a bit set written by encode.
     */
    public static SimpleBitSet decode(InputStream inputStream) throws IOException {
        int length = EncodingUtils.readInt(inputStream);
        long[] words = new long[length];
        for (int i = 0; i < length; i++) {
            words[i] = EncodingUtils.readLong(inputStream);
        }
        return new SimpleBitSet(words);
    }

    /**
     * Reads a bit set written by encode and moves the buffer past it.
     */
    public static SimpleBitSet decode(ByteBuffer byteBuffer) {
        int length = EncodingUtils.readBigEndianInt(byteBuffer);
        long[] words = new long[length];
        for (int i = 0; i < length; i++) {
            words[i] = EncodingUtils.readBigEndianLong(byteBuffer);
        }
        return new SimpleBitSet(words);
    }
}
