/*
 * Read-only view shared by WindowFrameProto and its Builder, so callers can read the flag and
 * bounds of either without building.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface WindowFrameProtoOrBuilder extends MessageOrBuilder {
   boolean getIsRows();

   boolean hasLower();

   WindowBoundProto getLower();

   WindowBoundProtoOrBuilder getLowerOrBuilder();

   boolean hasUpper();

   WindowBoundProto getUpper();

   WindowBoundProtoOrBuilder getUpperOrBuilder();
}
