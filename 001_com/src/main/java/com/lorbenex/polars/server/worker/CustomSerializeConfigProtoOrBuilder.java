package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * CustomExecuteStreamObserver builds its serializer from this config at init and passes it on to
 * executeCustom.
 */
public interface CustomSerializeConfigProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    CustomSerializerType getType();

    /**
     * @return Whether the cross2XYNode field is set.
     */
    boolean hasCross2XYNode();
    /**
     * @return The cross2XYNode.
     */
    Cross2XYNodeConfigProto getCross2XYNode();
    Cross2XYNodeConfigProtoOrBuilder getCross2XYNodeOrBuilder();

    /**
     * @return Whether the streamCross2XYNode field is set.
     */
    boolean hasStreamCross2XYNode();
    /**
     * @return The streamCross2XYNode.
     */
    Cross2XYNodeConfigProto getStreamCross2XYNode();
    Cross2XYNodeConfigProtoOrBuilder getStreamCross2XYNodeOrBuilder();

    /**
     * cross2XYNode and streamCross2XYNode share the type Cross2XYNodeConfigProto, so only this
     * case tells them apart.
     */
    CustomSerializeConfigProto.DetailCase getDetailCase();
}
