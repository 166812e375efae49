package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read-only access to task_id, shared by the message and its builder.
 */
public interface StdGetTaskExecutionRequestOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>string task_id = 1;</code>
   * @return The taskId.
   */
  String getTaskId();
  /**
   * <code>string task_id = 1;</code>
   * @return The bytes for taskId.
   */
  ByteString
      getTaskIdBytes();
}
