/*
 * Read accessors shared by ColumnInfoProto and its Builder: the name as text or as UTF-8 bytes,
 * plus the optional nested field type.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface ColumnInfoProtoOrBuilder extends MessageOrBuilder {
    String getName();

    ByteString getNameBytes();

    boolean hasFieldType();

    FieldTypeProto getFieldType();

    FieldTypeProtoOrBuilder getFieldTypeOrBuilder();
}
