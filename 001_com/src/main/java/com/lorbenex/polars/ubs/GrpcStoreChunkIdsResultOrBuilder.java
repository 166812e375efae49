package com.lorbenex.polars.ubs;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Both the message and its Builder implement this, so readers can accept either one for read-only
 * access to chunk ids.
 */
public  interface GrpcStoreChunkIdsResultOrBuilder extends
        // @@protoc_insertion_point(interface_extends:grpc.GrpcStoreChunkIdsResult)
        MessageOrBuilder {

    /**
     * @return A list containing the chunkIds.
     */
    List<Long> getChunkIdsList();
    /**
     * @return The count of chunkIds.
     */
    int getChunkIdsCount();
    /**
     * @param index The index of the element to return.
     * @return The chunkIds at the given index.
     */
    long getChunkIds(int index);
}
