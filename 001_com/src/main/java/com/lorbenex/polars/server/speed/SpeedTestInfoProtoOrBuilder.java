package com.lorbenex.polars.server.speed;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * This gives read access shared by the message and its Builder, so a caller can accept either one.
 */
public interface SpeedTestInfoProtoOrBuilder extends
        MessageOrBuilder {

  /**
   * <code>int32 queue_size = 1;</code>
   */
  int getQueueSize();

  /**
   * <code>int32 buffer_count = 2;</code>
   */
  int getBufferCount();

  /**
   * <code>int32 buffer_size = 3;</code>
   */
  int getBufferSize();

  /**
   * <code>int64 wait_time_out = 4;</code>
   */
  long getWaitTimeOut();
}
