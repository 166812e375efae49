package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 将一串byteBuffer，合并成一个InputStream
 */
public class CompositeByteBufferInputStream extends InputStream {

    /**
     * Reads go through each buffer's own position, so consuming this stream advances those
     * buffers.
     */
    private final List<ByteBuffer> byteBuffers;
    /**
     * Unread bytes across all buffers, summed once in init, so the total must fit in an int.
     */
    private int remaining = 0;
    private int bufferOffset = 0;
    private ByteBuffer currentByteBuffer;
    // set when complete
    private boolean eof = false;

    private CompositeByteBufferInputStream(List<ByteBuffer> byteBuffers) {
        this.byteBuffers = byteBuffers;
        init();
    }

    /**
     * byteBuffer 不能为空
     */
    public static CompositeByteBufferInputStream compose(Iterator<ByteBuffer> byteBuffers) {
        return new CompositeByteBufferInputStream(ImmutableList.copyOf(Preconditions.checkNotNull(byteBuffers)));
    }

    public static CompositeByteBufferInputStream compose(Collection<ByteBuffer> byteBuffers) {
        return new CompositeByteBufferInputStream(ImmutableList.copyOf(Preconditions.checkNotNull(byteBuffers)));
    }

    @Override
    public int read() throws IOException {
        // Once eof is set, every read returns -1. This also covers an empty list, where
        // currentByteBuffer stays null.
        if (eof) {
            return -1;
        }
        if (!tryMove2NextHasRemainingBuffer()) {
            return -1;
        }
        int i = currentByteBuffer.get() & 0xff;
        remaining--;
        if (remaining == 0) {
            eof = true;
        }
        return i;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (eof) {
            return -1;
        }
        if (len == 0) {
            return 0;
        }
        // Never returns a short count: it copies min(remaining, len) bytes, crossing buffer
        // boundaries as needed.
        int count = Math.min(remaining, len);
        if (count == 0) {
            return -1;
        }
        int left = count;
        int curOff = off;
        while (left > 0) {
            if (!tryMove2NextHasRemainingBuffer()) {
                throw new IllegalStateException();
            }
            int r = Math.min(currentByteBuffer.remaining(), left);
            currentByteBuffer.get(Preconditions.checkNotNull(b), curOff, r);
            curOff += r;
            left -= r;
            remaining -= r;
        }
        if (remaining == 0) {
            eof = true;
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0 || eof) {
            return 0;
        }
        int nInt = (int) n;
        int skip = Math.min(remaining, nInt);
        remaining -= skip;
        // Consumes whole buffers while the skip still covers them, then moves the position inside
        // the last one.
        for (int re = currentByteBuffer.remaining(); re <= skip; re = currentByteBuffer.remaining()) {
            currentByteBuffer.position(currentByteBuffer.position() + re);
            skip -= re;
            if (!tryMove2NextHasRemainingBuffer()) {
                return nInt;
            }
        }
        if (skip != 0) {
            currentByteBuffer.position(currentByteBuffer.position() + skip);
        }
        if (remaining == 0) {
            eof = true;
        }
        return nInt;
    }

    @Override
    public int available() throws IOException {
        // Reports every unread byte across all buffers, not only those in the current one.
        return remaining;
    }

    /**
     * 查找下一个有数据的ByteBuffer
     */
    private boolean tryMove2NextHasRemainingBuffer() {
        if (currentByteBuffer.hasRemaining()) {
            return true;
        }
        if (remaining == 0) {
            return false;
        }
        // Empty buffers in the middle of the list are passed over.
        while (!currentByteBuffer.hasRemaining()) {
            if (bufferOffset == byteBuffers.size() - 1) {
                // 最后一个了,也没有数据了
                eof = true;
                return false;
            }
            bufferOffset++;
            currentByteBuffer = byteBuffers.get(bufferOffset);
        }
        return true;
    }

    private void init() {
        if (byteBuffers.isEmpty()) {
            eof = true;
            return;
        }
        for (ByteBuffer buf : byteBuffers) {
            remaining += buf.remaining();
        }
        bufferOffset = 0;
        currentByteBuffer = byteBuffers.get(0);
    }
}
