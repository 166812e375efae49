/*
 * Read-only SliceHeader over a header proto: reads come from the inherited implementation, while
 * each overridden mutator throws UnsupportedOperationException and persist does nothing.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.ubs.proto.FragmentSliceChunkHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;

import java.io.IOException;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class SliceHeaderReader extends SliceHeaderWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SliceHeaderReader.class);

    /**
     * The superclass receives a callback that does nothing.
     */
    private SliceHeaderReader(FragmentSliceFileHeaderProto headerProto) {
        super(headerProto, header ->{});
    }

    public static SliceHeaderReader create(FragmentSliceFileHeaderProto headerProto) {
        return new SliceHeaderReader(headerProto);
    }

    @Override
    public void setChunkCount(int count) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChunkFlag(int index, int flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void persist() {
        //ignore
    }

    @Override
    public void setChunkDelete(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int appendChunk(int bodyLength, long offset, long chunkId, byte[] bodyChecksum) throws IOException {
        // Appending throws, so a SliceFile built on this header cannot reserve chunks through
        // applyConsumer.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChunk(int index, FragmentSliceChunkHeaderProto chunk) {
        throw new UnsupportedOperationException();
    }
}
