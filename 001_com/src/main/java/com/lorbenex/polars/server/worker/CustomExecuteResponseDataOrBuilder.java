package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.BlockProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface CustomExecuteResponseDataOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    CustomExecutorResponseDataType getType();

    /**
     * @return Whether the jsonResponse field is set.
     */
    boolean hasJsonResponse();
    /**
     * @return The jsonResponse.
     */
    String getJsonResponse();
    /**
     * @return The bytes for jsonResponse.
     */
    ByteString getJsonResponseBytes();

    /**
     * @return Whether the blockResponse field is set.
     */
    boolean hasBlockResponse();
    /**
     * @return The blockResponse.
     */
    BlockProto getBlockResponse();
    /**
     * Read-only view of blockResponse, usable wherever a BlockProto would otherwise be read.
     */
    BlockProtoOrBuilder getBlockResponseOrBuilder();

    /**
     * @return Whether the crossXYNode field is set.
     */
    boolean hasCrossXYNode();
    /**
     * @return The crossXYNode.
     */
    CustomCrossXYNode getCrossXYNode();
    CustomCrossXYNodeOrBuilder getCrossXYNodeOrBuilder();

    /**
     * Tells which one of jsonResponse, blockResponse or crossXYNode is carried; read only the
     * getter that matches, because an unset member returns its default rather than failing.
     */
    CustomExecuteResponseData.DetailCase getDetailCase();
}
