/*
 * Treats each byte as one char by taking its unsigned value, so length counts bytes and
 * subSequence shares the array under a new offset. Bytes 0x80 and above become the chars with the
 * same number, which agrees with the ISO-8859-1 decoding in toString.
 */
package com.lorbenex.polars.spi.data;

/**
 * A CharSequence over bytes that are all single-byte (ASCII) characters, without decoding them.
 */
public class UTF8CharSequence implements CharSequence {
    private final byte[] bytes;
    private final int offset;
    private final int length;

    public UTF8CharSequence(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    private UTF8CharSequence(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index " + index + ", length " + length);
        }
        // Masking with 0xFF turns a negative byte into 128..255 instead of sign-extending it into
        // a large char.
        return (char) (bytes[offset + index] & 0xFF);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // end equal to length and start equal to end are both allowed; the latter gives an empty
        // sequence.
        if (start < 0 || end > length || start > end) {
            throw new IndexOutOfBoundsException("start " + start + ", end " + end + ", length " + length);
        }
        return new UTF8CharSequence(bytes, offset + start, end - start);
    }

    @Override
    public String toString() {
        return new String(bytes, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
