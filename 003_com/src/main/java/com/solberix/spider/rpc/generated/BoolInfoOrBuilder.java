package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder;

/**
 * Read side shared by BoolInfo and its Builder, so code can read data from either.
 */
public  interface BoolInfoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:BoolInfo)
    MessageOrBuilder {

  /**
   * <code>bool data = 1;</code>
   * @return The data.
   */
  boolean getData();
}
