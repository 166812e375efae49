/*
 * Contract for a sink that takes chunk data as byte arrays or ByteBuffers, is bound to a
 * FileChannel through setDataChannel, and can be flushed or marked invalid; DEFAULT_CREATOR builds
 * one with SliceFile.SimpleChunkDataConsumer's constructor.
 */
package com.lorbenex.polars.ubs.store.nas;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.function.Consumer;

public interface ChunkDataConsumer extends Consumer<byte[]> {

    DataConsumerCreator DEFAULT_CREATOR = SliceFile.SimpleChunkDataConsumer::new;

    void flush() throws IOException;

    int getChunkIndex();

    ChunkDataConsumer setDataChannel(FileChannel dataChannel);

    void accept(ByteBuffer byteBuffer);

    void markInvalid();

    interface DataConsumerCreator{
        ChunkDataConsumer create(long targetSliceSerial, int visionChunkIndex, SliceHeader sliceHeader, int chunkIndex);
    }

}
