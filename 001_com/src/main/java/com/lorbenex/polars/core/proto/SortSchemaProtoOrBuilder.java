/*
 * Read accessors for one sort key: its name, as text or bytes, and an integer sort order.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface SortSchemaProtoOrBuilder extends MessageOrBuilder {
    String getName();

    ByteString getNameBytes();

    int getSortOrder();
}
