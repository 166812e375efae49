/*
 * Keeps a ring buffer exactly as long as the end sequence and fills it from the source before each
 * byte is returned. A byte is released only when the window it heads is not the end sequence, so
 * the sequence itself is never passed on. Bulk read and skip both go through single-byte read, and
 * available works from the buffered count.
 */
package com.fr.base.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the wrapped stream up to a closing byte sequence: the sequence and all after it are not
 * returned.
 */
public class IgnoreBytesInputStream extends FilterInputStream {

    private final byte[] end;

    /**
     * Bytes read ahead, as a ring; at most end.length of them.
     */
    private final byte[] window;

    private int start = 0;

    private int count = 0;

    private boolean sourceDone = false;

    private boolean finished = false;

    public IgnoreBytesInputStream(InputStream in, byte[] end) {
        super(in);
        // A null end acts as empty, and the window still gets one slot; with no end sequence, the
        // source passes through unchanged.
        this.end = end == null ? new byte[0] : end;
        this.window = new byte[Math.max(1, this.end.length)];
    }

    @Override
    public int read() throws IOException {
        if (finished) {
            return -1;
        }
        fill();
        // Example: with end "--" and source "ab--c", the window "ab" gives a, then "b-" gives b,
        // then "--" matches and reading stops, so "c" is never returned. A tail shorter than the
        // sequence at the source's end cannot be it, so it is returned.
        if (count == 0 || (end.length > 0 && count == end.length && windowIsEnd())) {
            finished = true;
            return -1;
        }
        int b = window[start] & 0xFF;
        start = (start + 1) % window.length;
        count--;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int n = 0;
        while (n < len) {
            int c = read();
            if (c == -1) {
                break;
            }
            b[off + n++] = (byte) c;
        }
        // -1 only when nothing at all was read, as InputStream requires.
        return n == 0 ? -1 : n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public int available() {
        // count never exceeds the window, so this is 0 unless the end sequence is empty, when it
        // is at most 1.
        return finished ? 0 : Math.max(0, count - end.length);
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private void fill() throws IOException {
        while (!sourceDone && count < window.length) {
            int b = in.read();
            if (b == -1) {
                sourceDone = true;
                return;
            }
            // Writes to the slot after the last held byte, wrapping around the ring.
            window[(start + count) % window.length] = (byte) b;
            count++;
        }
    }

    private boolean windowIsEnd() {
        for (int i = 0; i < end.length; i++) {
            if (window[(start + i) % window.length] != end[i]) {
                return false;
            }
        }
        return true;
    }
}
