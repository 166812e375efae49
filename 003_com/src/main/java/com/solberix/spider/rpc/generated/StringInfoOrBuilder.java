package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by the StringInfo message and its builder.
 */
public interface StringInfoOrBuilder extends
        MessageOrBuilder {

  /**
   * @return The data.
   */
  String getData();
  /**
   * @return The bytes for data.
   */
  ByteString
      getDataBytes();
}
