package com.lorbenex.polars.ubs.store.vcs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.function.Consumer;

/**
 * Consume the data in the stream.
 */
public interface ChunkDataConsumer extends Consumer<byte[]> {

    /**
     * flush the data to the output stream.
     */
    void flush() throws IOException;

    /**
     * get slice chunk index.
     */
    int getChunkIndex();


    /**
     * set the data channel to write.
     */
    ChunkDataConsumer setDataChannel(FileChannel channel);

    /**
     * accept the bytes to consume.
     */
    void accept(ByteBuffer buffer);


    /**
     * data have been flushed to file but invalid for customer,not update header, and will be delete
     */
    void markInvalid();

    /**
     * The lambda's parameters map by position onto create. So sliceChunks receives the chunk index
     * and chunkSize receives the slice size in KB.
     */
    DataConsumerCreator DEFAULT_CREATOR = (chunkId, sliceChunks, header, chunkSize) ->
            new SliceFile.SimpleChunkDataConsumer(chunkId, sliceChunks, header, chunkSize);

    /**
     * create chunk data consume.
     */
    interface DataConsumerCreator {

        /**
         * @param chunkId     the chunk id.
         * @param chunkIndex  the chunk index.
         * @param header      the slice header.
         * @param sliceSizeKb the slice size(Kb).
         */
        ChunkDataConsumer create(long chunkId, int chunkIndex, SliceHeader header, int sliceSizeKb);
    }
}
