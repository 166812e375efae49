package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by SyncResponse and its Builder. getTypeValue returns the raw wire number,
 * while getType maps numbers without a constant to UNRECOGNIZED.
 */
public  interface SyncResponseOrBuilder extends
    // @@protoc_insertion_point(interface_extends:SyncResponse)
    MessageOrBuilder {

  /**
   * <code>.SyncResponseType type = 1;</code>
   * @return The enum numeric value on the wire for type.
   */
  int getTypeValue();
  /**
   * <code>.SyncResponseType type = 1;</code>
   * @return The type.
   */
  SyncResponseType getType();

  /**
   * <code>.BlockAppenderResultProto appendResult = 2;</code>
   * @return Whether the appendResult field is set.
   */
  boolean hasAppendResult();
  /**
   * <code>.BlockAppenderResultProto appendResult = 2;</code>
   * @return The appendResult.
   */
  BlockAppenderResultProto getAppendResult();
  /**
   * <code>.BlockAppenderResultProto appendResult = 2;</code>
   */
  BlockAppenderResultProtoOrBuilder getAppendResultOrBuilder();

  public SyncResponse.SyncRequestInfoCase getSyncRequestInfoCase();
}
