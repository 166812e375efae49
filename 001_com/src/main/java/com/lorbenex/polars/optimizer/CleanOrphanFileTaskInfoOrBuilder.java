package com.lorbenex.polars.optimizer;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read accessor shared by the message and its builder; it returns olderThanTimestamp, which is 0
 * when unset.
 */
public interface CleanOrphanFileTaskInfoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:grpc.CleanOrphanFileTaskInfo)
    MessageOrBuilder {

  /**
   * <code>int64 olderThanTimestamp = 1;</code>
   */
  long getOlderThanTimestamp();
}
