/*
 * Reads a byte array through the InputStream interface, keeping the cursor and mark in plain
 * fields without locking.
 */
package com.lorbenex.polars.utils;

import java.io.InputStream;

/**
 * An unsynchronized input stream over a whole byte array.
 */
public class SimpleByteArrayInputStream extends InputStream {

    private final byte[] buf;
    private int pos;
    private int mark;

    public SimpleByteArrayInputStream(byte[] buf) {
        this.buf = buf;
    }

    @Override
    public int read() {
        // Masking gives values from 0 to 255, which leaves -1 free for the end of the stream.
        return pos < buf.length ? (buf[pos++] & 0xff) : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (pos >= buf.length) {
            // At the end, a zero-length read returns 0 as InputStream requires, and any other read
            // returns -1.
            return len == 0 ? 0 : -1;
        }
        int n = Math.min(len, buf.length - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public long skip(long n) {
        // Clamped to the bytes left and to zero, so a negative n skips nothing.
        long k = Math.max(0, Math.min(n, buf.length - pos));
        pos += (int) k;
        return k;
    }

    @Override
    public int available() {
        return buf.length - pos;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readLimit) {
        mark = pos;
    }

    @Override
    public void reset() {
        pos = mark;
    }

    @Override
    public void close() {
    }
}
