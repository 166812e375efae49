/*
 * Read access to one column: a row size, a data type and four buffer slices for data, offsets,
 * null bit words and error codes, each with a has method that reports whether it is set and an
 * OrBuilder accessor.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface NativeColumnProtoOrBuilder extends MessageOrBuilder {
    int getRowSize();

    boolean hasType();

    DataTypeProto getType();

    DataTypeProtoOrBuilder getTypeOrBuilder();

    boolean hasDataBuffer();

    NativeSliceProto getDataBuffer();

    NativeSliceProtoOrBuilder getDataBufferOrBuilder();

    boolean hasOffsetBuffer();

    NativeSliceProto getOffsetBuffer();

    NativeSliceProtoOrBuilder getOffsetBufferOrBuilder();

    boolean hasNullBitWordBuffer();

    NativeSliceProto getNullBitWordBuffer();

    NativeSliceProtoOrBuilder getNullBitWordBufferOrBuilder();

    boolean hasErrorCodeBuffer();

    NativeSliceProto getErrorCodeBuffer();

    NativeSliceProtoOrBuilder getErrorCodeBufferOrBuilder();
}
