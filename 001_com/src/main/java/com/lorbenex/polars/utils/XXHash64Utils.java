package com.lorbenex.polars.utils;

import net.jpountz.xxhash.StreamingXXHash64;
import net.jpountz.xxhash.XXHash64;
import net.jpountz.xxhash.XXHashFactory;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * XXHash64 checksums of persisted blocks. A block carries its hash as a trailing big-endian long
 * (the footer) computed over all bytes before it.
 */
public class XXHash64Utils {

    private static final long DEFAULT_SEED = 0x9747b28cL;
    private static final int FOOTER_SIZE = 8;
    private static final XXHashFactory FACTORY = XXHashFactory.fastestInstance();
    private static final XXHash64 HASHER = FACTORY.hash64();

    private XXHash64Utils() {
    }

    public static long hash(byte[] data, int offset, int length) {
        return HASHER.hash(data, offset, length, DEFAULT_SEED);
    }

    /**
     * Checks the footer of the block data[offset, offset + length). A block shorter than the
     * footer fails the check.
     */
    public static boolean verifyBlockWithFooter(byte[] data, int offset, int length) {
        if (length < FOOTER_SIZE) {
            return false;
        }
        int payload = length - FOOTER_SIZE;
        long expected = readLong(data, offset + payload);
        return hash(data, offset, payload) == expected;
    }

    private static long readLong(byte[] data, int pos) {
        long value = 0;
        for (int i = 0; i < FOOTER_SIZE; i++) {
            value = (value << 8) | (data[pos + i] & 0xFFL);
        }
        return value;
    }

    /**
     * Passes every byte to the wrapped stream and hashes it on the way.
     */
    public static class HashingOutputStream extends FilterOutputStream {

        private final StreamingXXHash64 hasher = FACTORY.newStreamingHash64(DEFAULT_SEED);

        public HashingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            hasher.update(new byte[]{(byte) b}, 0, 1);
            out.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            hasher.update(b, off, len);
            out.write(b, off, len);
        }

        /**
         * @return the hash of all bytes written so far
         */
        public long hash() {
            return hasher.getValue();
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                hasher.close();
            }
        }
    }
}
