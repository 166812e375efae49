/*
 * Read-only view shared by a write request and its builder: a request type, available as an enum
 * or as its number, and a detail that is an init request, a block transfer or a finish block name,
 * with getDetailCase telling which one is present.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface WriteRequestOrBuilder extends
        // @@protoc_insertion_point(interface_extends:grpc.WriteRequest)
        MessageOrBuilder {

    /**
     * <pre>
     * 请求类型
     * </pre>
     */
    int getTypeValue();

    /**
     * <pre>
     * 请求类型
     * </pre>
     */
    WriteRequestType getType();

    boolean hasInitWriteRequest();

    InitWriteRequest getInitWriteRequest();

    InitWriteRequestOrBuilder getInitWriteRequestOrBuilder();

    boolean hasTransBlockRequest();

    TransBlockRequest getTransBlockRequest();

    TransBlockRequestOrBuilder getTransBlockRequestOrBuilder();

    boolean hasFinishBlockName();

    String getFinishBlockName();

    ByteString
    getFinishBlockNameBytes();

    public WriteRequest.DetailCase getDetailCase();
}
