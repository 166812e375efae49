package com.lorbenex.polars.mpp.task.proto;

/**
 * Read view shared by the message and its builder.
 */
public interface TaskDataChannelOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.lorbenex.polars.mpp.task.proto.TaskDataChannel)
    com.lorbenex.polars.protobuf.MessageOrBuilder {

  /**
   * <code>int32 channel = 1;</code>
   * @return The channel.
   */
  int getChannel();
}
