package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Settings for one processor. The detail carries one of blockRequest, block2CrossConfig,
 * crossSortConfig or streamCrossConfig. CustomExecuteStreamObserver passes the init request's list
 * of these, in order, to executeCustom.
 */
public interface CustomProcessorConfigProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    CustomExecutorRequestType getType();

    /**
     * @return Whether the blockRequest field is set.
     */
    boolean hasBlockRequest();
    /**
     * @return The blockRequest.
     */
    NodeProto getBlockRequest();
    NodeProtoOrBuilder getBlockRequestOrBuilder();

    /**
     * @return Whether the block2CrossConfig field is set.
     */
    boolean hasBlock2CrossConfig();
    /**
     * @return The block2CrossConfig.
     */
    Blocks2CrossConfigProto getBlock2CrossConfig();
    Blocks2CrossConfigProtoOrBuilder getBlock2CrossConfigOrBuilder();

    /**
     * @return Whether the crossSortConfig field is set.
     */
    boolean hasCrossSortConfig();
    /**
     * @return The crossSortConfig.
     */
    CrossSortConfigProto getCrossSortConfig();
    CrossSortConfigProtoOrBuilder getCrossSortConfigOrBuilder();

    /**
     * @return Whether the streamCrossConfig field is set.
     */
    boolean hasStreamCrossConfig();
    /**
     * @return The streamCrossConfig.
     */
    StreamCrossConfigProto getStreamCrossConfig();
    StreamCrossConfigProtoOrBuilder getStreamCrossConfigOrBuilder();

    /**
     * Shows which config member is set; getType is a separate field, so check both before reading
     * a member.
     */
    CustomProcessorConfigProto.DetailCase getDetailCase();
}
