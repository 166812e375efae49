/*
 * Slice over memory owned by a direct buffer, keeping the buffer object next to the absolute
 * address. The offset constructor adds the offset to the buffer's base address. The no-argument
 * form, used by EMPTY_DIRECT_SLICE, has no buffer and a zero address and length.
 */
package com.lorbenex.polars.spi.data;

import sun.nio.ch.DirectBuffer;

public class DirectSlice extends Slice {
    public static final Slice EMPTY_DIRECT_SLICE = new DirectSlice();
    private final DirectBuffer buffer;

    public DirectSlice(DirectBuffer buffer) {
        this.buffer = buffer;
    }

    public DirectSlice(DirectBuffer buffer, int offset, int length, long dataRetainedSize) {
        super(null, buffer.address() + offset, length, dataRetainedSize);
        this.buffer = buffer;
    }

    public DirectSlice() {
        super(null, 0, 0, 0);
        this.buffer = null;
    }

    public DirectBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * The string reuses this slice's address, size and buffer rather than copying the bytes.
     */
    @Override
    public UTF8String toUTF8String() {
        return new DirectUTF8String(address, size, getDataRetainedSize(), buffer);
    }
}
