/*
 * UTF8String whose bytes live in a direct buffer: the base array is null and the address is
 * absolute. The buffer is kept so toSlice can turn the absolute address back into an offset, the
 * string's address minus the buffer's base address. slice and trim return views into the same
 * memory instead of copies.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.utils.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.nio.ch.DirectBuffer;

public class DirectUTF8String extends UTF8String {
    private static final Logger LOGGER = LoggerFactory.getLogger(DirectUTF8String.class);
    private final DirectBuffer byteBuffer;

    public DirectUTF8String(long address, int length, long dataRetainedSize, DirectBuffer byteBuffer) {
        super(null, address, length, dataRetainedSize);
        this.byteBuffer = byteBuffer;
    }

    @Override
    public byte[] getBase() {
        return null;
    }

    @Override
    public Slice toSlice() {
        return Slices.wrappedDirectBuffer(
                byteBuffer,
                (int) (this.address - this.byteBuffer.address()),
                this.length,
                getDataRetainedSize());
    }

    @Override
    public UTF8String slice(int index, int length) {
        // Returns this for the full range and the shared empty string for a zero length. Any other
        // range becomes a view at address plus index, with a retained size of zero.
        if (index == 0 && length == this.length) {
            return this;
        } else {
            UTF8Strings.checkIndex(this, index, length);
            return length == 0 ? UTF8Strings.EMPTY_UTF_8_STRING : new DirectUTF8String(this.address + (long) index, length, 0, byteBuffer);
        }
    }

    /**
     * Strips only the space byte 32 from both ends, not tabs or other whitespace. For example,
     * bytes "  ab " of length 5 give s = 2 and e = 3, hence a view of length 2 at address plus 2;
     * a string of only spaces gives the empty string.
     */
    @Override
    public UTF8String trim() {
        int s;
        for (s = 0; s < this.length && Platform.getByte(null, this.address + s) == 32; ++s) {
            // do nothing
        }
        if (s == this.length) {
            return UTF8Strings.EMPTY_UTF_8_STRING;
        } else {
            int e;
            for (e = this.length - 1; e > s && Platform.getByte(null, this.address + e) == 32; --e) {
                // do nothing
            }
            if (s == 0 && e == this.length - 1) {
                return this;
            } else {
                return new DirectUTF8String(s + this.address, e - s + 1, 0, byteBuffer);
            }
        }
    }
}
